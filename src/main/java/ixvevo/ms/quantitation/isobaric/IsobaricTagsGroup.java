/*
 * Holds a named group of tag indexes, stored as a list, whose values are summed together when
 * ratios are computed. Equality and hashing use both the name and the tag list, so the order of
 * the tags matters.
 */
package ixvevo.ms.quantitation.isobaric;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IsobaricTagsGroup implements Serializable {

	/**
	 * serialVersion
	 */
	private static final long serialVersionUID = -3481104982930992079L;

	/** tag group name */
	private String mName = null;

	/** tag group tags */
	private List<Integer> mTags = null;

	/**
	 * Boxes each tag into a new list; with no tags the group is empty.
	 */
	public IsobaricTagsGroup(String name, int... tags) {
		super();

		this.mName = name;

		mTags = new ArrayList<Integer>();
		for (int tag : tags) {
			mTags.add(tag);
		}
	}

	public IsobaricTagsGroup(String name, List<Integer> tags) {
		super();

		this.mName = name;
		// Takes its own copy of the given list.
		this.mTags = new ArrayList<Integer>(tags);
	}

	public String getName() {
		return mName;
	}

	public List<Integer> getTags() {
		// Returns the stored list itself, so changes made through it change this group.
		return mTags;
	}

	public int size() {
		return mTags.size();
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setTags(ArrayList<Integer> tags) {
		// Stores the given list without copying it.
		this.mTags = tags;
	}

	@Override
	public String toString() {
		return mName + " " + mTags;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((mName == null) ? 0 : mName.hashCode());
		result = prime * result + ((mTags == null) ? 0 : mTags.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		IsobaricTagsGroup other = (IsobaricTagsGroup) obj;
		if (mName == null) {
			if (other.mName != null)
				return false;
		} else if (!mName.equals(other.mName))
			return false;
		if (mTags == null) {
			if (other.mTags != null)
				return false;
		} else if (!mTags.equals(other.mTags))
			return false;
		return true;
	}


}
