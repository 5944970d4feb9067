/*
 * A menu item that also carries a script file name, a method name and ordered name/value
 * parameters; the console worker treats a non-null item as a request for a non-interactive console
 * with its own interpreter.
 */
package ixvevo.jython.ui;

import java.util.LinkedHashMap;

import javax.swing.JMenuItem;

public final class MScanJythonMenuItem extends JMenuItem
{
    private String mFilename = null;
    private String mMethod = null;
    /**
     * Insertion order is kept, so parameters iterate in the order they were first set; setting an
     * existing name again replaces its value without moving it.
     */
    private LinkedHashMap<String,String> mParametersMap = null;
    
    public MScanJythonMenuItem(String text)
    {
        super(text);
        mParametersMap = new LinkedHashMap<String,String>();
    }

    public void setParameter(String name, String value)
    {
        mParametersMap.put(name,value);
    }

    public void setFilename(String filename)
    {
        mFilename = filename;
    }

    public void setMethod(String method)
    {
        mMethod = method;
    }

    public LinkedHashMap<String,String> getParametersMap()
    {
        // The live map is returned, so a caller's changes alter this item.
        return mParametersMap;
    }

    public int getParametersCount()
    {
        return mParametersMap.size();
    }

    public String getParameterValue(String id)
    {
        return mParametersMap.get(id);
    }

    public String getFilename()
    {
        return mFilename;
    }

    public String getMethod()
    {
        return mMethod;
    }
}
