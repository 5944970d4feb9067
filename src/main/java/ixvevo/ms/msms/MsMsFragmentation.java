/*
 * Pairs a name with a set of fragmentation rules. The constructors build it in one of three ways:
 * empty rules with the name "Unknown", rules looked up by name in MsMsFragmentationRulesMap, or a
 * copy of another instance. parse replaces both the name and the rules from one text entry.
 * Equality and hashing use the name and the rules together. toString and toHtmlString hand the
 * rules' rendering to MsMsFragmentationRules, so they need non-null rules.
 */
package ixvevo.ms.msms;

import java.io.Serializable;

public final class MsMsFragmentation implements Serializable {
    private static final long serialVersionUID = -7121096754650060419L;
    private String mName = null;
    private MsMsFragmentationRules mFragmentationRules = null;


    public MsMsFragmentation() {
        mName = "Unknown";
        mFragmentationRules = new MsMsFragmentationRules(false);
    }


    /**
     * A name with no entry in the map is still kept as the name, but it gets empty rules
     * (constructed with false) rather than failing.
     */
    public MsMsFragmentation(String par_name) {
        MsMsFragmentationRules pattern = null;
        
        mName = new String(par_name);

        if ((pattern = MsMsFragmentationRulesMap.getRules(par_name)) != null) {
            mFragmentationRules = pattern;
        }
        else {
            mFragmentationRules = new MsMsFragmentationRules(false);
        }
    }


    /**
     * The copy gets its own MsMsFragmentationRules, built from the source's rules through that
     * class's copy constructor, instead of sharing the source's reference.
     */
    public MsMsFragmentation(MsMsFragmentation par_fragmentation) {
        mName = new String(par_fragmentation.mName);
        mFragmentationRules = new MsMsFragmentationRules(par_fragmentation.mFragmentationRules);
    }


    public String getName() {
        return mName;
    }


    public MsMsFragmentationRules getFragmentationRules() {
        return mFragmentationRules;
    }


    public void setName(String par_name) {
        mName = par_name;
    }


    public void setRules(MsMsFragmentationRules par_rules) {
        mFragmentationRules = par_rules;
    }


    /**
     * Expects "name [rules]". For "Custom [abc]" the "[" is at index 7, so the name is the text
     * before index 6 ("Custom", without the space), and "abc" (from after the bracket up to the
     * last character, which is dropped) goes to setRules. An entry without "[" leaves this object
     * unchanged.
     */
    public void parse(String par_entry) {
        int i = 0;
        String name = null;
        MsMsFragmentationRules pattern = null;

        if ((i = par_entry.indexOf("[")) != -1) {
            name = par_entry.substring(0, i - 1);
            pattern = new MsMsFragmentationRules(false);
            pattern.setRules(par_entry.substring(i + 1, par_entry.length() - 1));

            setName(name);
            setRules(pattern);
        }
    }


    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mFragmentationRules == null) ? 0 : mFragmentationRules.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        return result;
    }


    /**
     * Compares the rules first, then the name; nulls on both sides count as equal.
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final MsMsFragmentation other = (MsMsFragmentation) obj;
        
        if (mFragmentationRules == null) {
            if (other.mFragmentationRules != null) {
                return false;
            }
        } else if (!mFragmentationRules.equals(other.mFragmentationRules)) {
            return false;
        }
        
        if (mName == null) {
            if (other.mName != null) {
                return false;
            }
        } else if (!mName.equals(other.mName)) {
            return false;
        }
        
        return true;
    }


    /**
     * Output is the name, one space, then the rules' own text form.
     */
    public String toString() {
        StringBuffer oss = new StringBuffer(mName);

        oss.append(" ");
        oss.append(mFragmentationRules.toString());

        return oss.toString();
    }
    
    
    public String toHtmlString() {
        return mFragmentationRules.toHtmlString(mName);
    }
}
