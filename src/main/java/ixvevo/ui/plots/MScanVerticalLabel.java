package ixvevo.ui.plots;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

/**
 * <p>Class definition for the use of vertical lables in the plot panel</p>
 * 
 */
public final class MScanVerticalLabel {
	/** default background color of the label */
	public static final Color BACKGROUND_DEF_COLOR		= Color.white;	
	/** default foreground color of the label */
	public static final Color FOREGROUND_DEF_COLOR		= Color.black;	
	/** default selected background color of the label */
	public static final Color SEL_BACKGROUND_DEF_COLOR	= new Color(184, 207, 229);	
	/** default selected foreground color of the label */
	public static final Color SEL_FOREGROUND_DEF_COLOR	= Color.black;

	/** label x position */
	private int mX									= 0;
	/** label y position */
	private int mY									= 0;
	/** label width */
	private int mWidth								= 0;
	/** label height */
	private int mHeight								= 0;
	/** label text */
	private String mText								= null;
	/** is true when the label is selected */
	private boolean mIsSelected				= false;

	/** label background */
	private Color mBackground	= null;
	/** label foreground */
	private Color mForeground	= null;
	/** selected label background */
	private Color mSelBackground	= null;
	/** selected label foreground */
	private Color mSelForeground	= null;

	/** image where the label must be painted upon */	
	private BufferedImage mImage								= null;
	/** image graphics used for painting the text */
	private Graphics2D mGraphics								= null;
	/** will be applied to the image */
	private AffineTransformOp mAffTransformOp	= null;
	/** font for the text */
	private Font mFont											= null;

	/**
	 * Constructor
	 * 
	 * @param x								x position in scene coordinates
	 * @param y								y position in scene coordinates
	 * @param width						label width
	 * @param height					label height
	 * @param labelFont				label font
	 * @param bgColor					label background color
	 * @param fgColor					label foreground color
	 * @param selBgColor			selected label background color
	 * @param selFgColor			selected label foreground color
	 */
	public MScanVerticalLabel(int x, int y, int width, int height, Font labelFont, Color bgColor, 
			Color fgColor, Color selBgColor, Color selFgColor) {
		// Text is drawn horizontally into a width-by-height image, which draw() rotates a quarter
		// turn; on screen the label is height wide and width tall.
		AffineTransform transform = null;
		
		mX = x;
		mY = y;
		mWidth = width;
		mHeight = height;

		// create an image and its graphics:
		mImage = new BufferedImage(mWidth, mHeight, BufferedImage.TYPE_INT_RGB);
		mGraphics = mImage.createGraphics();		
		mGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// set the transformation operation to apply to the image

		transform = AffineTransform.getTranslateInstance((double)(mHeight - mWidth) / 2,
				(double)(mWidth - mHeight) / 2);
		// Rotating -pi/2 about the image centre turns text to read bottom to top; the translation
		// moves the rotated box back to the origin. Example: width 100, height 20 rotates to x
		// 40..60, y -40..60, and the shift (-40, 40) gives x 0..20, y 0..100.
		transform.rotate(-Math.PI / 2, (double)mWidth / 2, (double)mHeight / 2);
		// Bilinear interpolation smooths the rotated text.
		mAffTransformOp = new AffineTransformOp(transform, 
				AffineTransformOp.TYPE_BILINEAR);

		// set the font:
		mFont = labelFont != null ? labelFont : new Font("Dialog", Font.BOLD, mHeight - 2);
		mGraphics.setFont(mFont);
		// set the background and foreground colors:
		mBackground = bgColor != null ? bgColor : BACKGROUND_DEF_COLOR;
		mForeground = fgColor != null ? fgColor : FOREGROUND_DEF_COLOR;
		mSelBackground = selBgColor != null ? selBgColor : SEL_BACKGROUND_DEF_COLOR;
		mSelForeground = selFgColor != null ? selFgColor : SEL_FOREGROUND_DEF_COLOR;
	}

	/**
	 * Sets the text for this label
	 * 
	 * @param text							text of the label
	 */
	public void setText(String text) {
		mText = text;
	}

	/**
	 * Returns, after transformation of the coordinates, true if this label is
	 * located at the given position, otherwise returns false
	 * 
	 * @param x								given horizontal position
	 * @param y								given vertical position	
	 * @return boolean						true if this given position is contained,
	 * 										otherwise false
	 */
	public boolean contains(float x, float y) {
		// Extents are swapped because the label is rotated: mHeight spans x and mWidth spans y;
		// the right and bottom edges are excluded.
		return (x >= mX && x < mX + mHeight && y >= mY && y < mY + mWidth);
	}

	/**
	 * Draws the label on screen
	 * 
	 * @param g								screen graphics
	 */
	public void draw(Graphics g) {
		Graphics2D g2d = null;

		g2d = (Graphics2D)g;
		
		// The whole image is refilled on every draw so earlier text does not remain visible.
		if (mIsSelected)
			mGraphics.setPaint(mSelBackground);		
		else
			mGraphics.setPaint(mBackground);		
		mGraphics.fillRect(0, 0, mWidth, mHeight);
		if (mIsSelected)
			mGraphics.setPaint(mSelForeground);		
		else
			mGraphics.setPaint(mForeground);		
		// setText must be called before the first draw, since a null text throws here.
		mGraphics.drawString(mText, 0, mHeight - 2);
		// apply buffer and transform:
		g2d.drawImage(mImage, mAffTransformOp, mX, mY);
	}

	/**
	 * <p>Sets this label as selected</p>
	 * <p>Note that in order to refresh the gui that <i>draw()</i> must
	 * be called manually
	 * 
	 * @param selected			selected
	 */
	public void setSelected(boolean selected) {
		// Changing the selection does not repaint; draw() must be called again.
		mIsSelected = selected;
	}

	/**
	 * Returns true if this label is selected
	 * 
	 * @return boolean			selected
	 */
	public boolean isSelected() {
		return mIsSelected;
	}
}
