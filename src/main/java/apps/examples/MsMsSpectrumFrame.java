package apps.examples;

import javax.swing.JFrame;

import ixvevo.ms.msms.spectrum.MsMsSpectrum;
import ixvevo.ms.msms.ui.MsMsSpectrumPanel;

/******************************************************************************
	Okno i panel graficzny do wyswietlania widma MsMs
******************************************************************************/
class MsMsSpectrumFrame extends JFrame
{
	// panel do wyswietlania wykresu widma
	private MsMsSpectrumPanel		mSpectrumPanel = null;
	

	/**
		konstruktor
	*/
	public MsMsSpectrumFrame()
	{
		super("Spectrum plot");
		
		mSpectrumPanel = new MsMsSpectrumPanel(false);
		add(mSpectrumPanel);
		// The frame is sized to the panel but not made visible here.
		pack();
	}
	
	/**
		ustaw wyswietlane widmo
	*/
	public void setSpectrum(MsMsSpectrum spectrum)
	{
		mSpectrumPanel.setSpectrum(spectrum);
		// The plot is refreshed explicitly after each new spectrum is set.
		mSpectrumPanel.updatePlot();
	}
	
}
