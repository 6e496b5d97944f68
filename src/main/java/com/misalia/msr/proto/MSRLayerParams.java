/*
 * Groups three serializable parameter holders: one with channel character pairs, flags and
 * per-card and iButton settings, one carrying a single index, and one carrying an int array with a
 * number and an ascii-mode flag. Each has a constructor that only assigns its arguments to the
 * fields and an empty one that leaves Java defaults.
 */
package com.misalia.msr.proto;

import java.io.Serializable;

public class MSRLayerParams
{
	public static class MSRLayer1Params implements Serializable
	{
		/**
		 * Each holder has its own fixed serialVersionUID; changing it makes objects serialized
		 * earlier fail to deserialize with an InvalidClassException.
		 */
		private static final long serialVersionUID = 1L;

		public MSRLayer1Params(char ch1ss, char ch1es,
				char ch2ss, char ch2es, char ch3ss, char ch3es,
				boolean beepFlag, boolean ibmFlag,
				boolean checkFormatFlag, boolean usbModeFlag,
				boolean newFlag, int card1,
				boolean card1EnterFlag, int card2,
				boolean card2EnterFlag, int card3,
				boolean card3EnterFlag, int iButtonOnOffsetStart,
				int iButtonOnOffsetType, int iButtonOnOffsetLen,
				boolean iButtonOnBeepFlag, int iButtonOffOffsetStart,
				int iButtonOffOffsetType, int iButtonOffOffsetLen,
				boolean iButtonOffBeepFlag, char iButtonss, char iButtones,
				char jis2ss, char jis2es, boolean card1EnableFlag, boolean card2EnableFlag, boolean card3EnableFlag)
		{
			this.ch1ss = ch1ss;
			this.ch1es = ch1es;
			this.ch2ss = ch2ss;
			this.ch2es = ch2es;
			this.ch3ss = ch3ss;
			this.ch3es = ch3es;
			this.beepFlag = beepFlag;
			this.ibmFlag = ibmFlag;
			this.checkFormatFlag = checkFormatFlag;
			this.usbModeFlag = usbModeFlag;
			this.newFlag = newFlag;
			this.card1 = card1;
			this.card1EnterFlag = card1EnterFlag;
			this.card2 = card2;
			this.card2EnterFlag = card2EnterFlag;
			this.card3 = card3;
			this.card3EnterFlag = card3EnterFlag;
			this.iButtonOnOffsetStart = iButtonOnOffsetStart;
			this.iButtonOnOffsetType = iButtonOnOffsetType;
			this.iButtonOnOffsetLen = iButtonOnOffsetLen;
			this.iButtonOnBeepFlag = iButtonOnBeepFlag;
			this.iButtonOffOffsetStart = iButtonOffOffsetStart;
			this.iButtonOffOffsetType = iButtonOffOffsetType;
			this.iButtonOffOffsetLen = iButtonOffOffsetLen;
			this.iButtonOffBeepFlag = iButtonOffBeepFlag;
			this.iButtonss = iButtonss;
			this.iButtones = iButtones;
			this.jis2ss = jis2ss;
			this.jis2es = jis2es;
			this.card1EnableFlag = card1EnableFlag;
			this.card2EnableFlag = card2EnableFlag;
			this.card3EnableFlag = card3EnableFlag;
		}

		public MSRLayer1Params()
		{

		}

		public char ch1ss;
		public char ch1es;
		public char ch2ss;
		public char ch2es;
		public char ch3ss;
		public char ch3es;
		public boolean beepFlag;
		public boolean ibmFlag;
		public boolean checkFormatFlag;
		public boolean usbModeFlag;
		public boolean newFlag;
		public int card1;
		public boolean card1EnterFlag;
		public int card2;
		public boolean card2EnterFlag;
		public int card3;
		public boolean card3EnterFlag;
		public int iButtonOnOffsetStart;
		public int iButtonOnOffsetType;
		public int iButtonOnOffsetLen;
		public boolean iButtonOnBeepFlag;
		public int iButtonOffOffsetStart;
		public int iButtonOffOffsetType;
		public int iButtonOffOffsetLen;
		public boolean iButtonOffBeepFlag;
		public char iButtonss;
		public char iButtones;
		public char jis2ss;
		public char jis2es;
		public boolean card1EnableFlag;
		public boolean card2EnableFlag;
		public boolean card3EnableFlag;
	}

	public static class MSRLayer2Params implements Serializable
	{
		private static final long serialVersionUID = 2L;

		public int index;

		public MSRLayer2Params(int index)
		{
			this.index = index;
		}

		/**
		 * Leaves index at 0.
		 */
		public MSRLayer2Params()
		{

		}
	}

	public static class MSRLayerNParam implements Serializable
	{
		private static final long serialVersionUID = 3L;

		public int[] data;
		public boolean asciiMode;
		public int n;

		public MSRLayerNParam(int n, boolean asciiMode, int[] data)
		{
			this.n = n;
			this.asciiMode = asciiMode;
			// The array is stored by reference, so later changes to the caller's array are visible
			// through this object.
			this.data = data;
		}
		public MSRLayerNParam()
		{
			
		}
		/**
		 * Equality uses only n and asciiMode, so two params with the same n and mode but different
		 * data arrays count as equal.
		 */
		@Override
		public boolean equals(Object obj) {
	        if (obj == null) {
	            return false;
	        }
	        // getClass rather than instanceof, so an instance of a subclass never equals a plain
	        // MSRLayerNParam.
	        if (getClass() != obj.getClass()) {
	            return false;
	        }
	        final MSRLayerNParam neweParam = (MSRLayerNParam) obj;
	        if (this.n != neweParam.n || this.asciiMode != neweParam.asciiMode) {
	            return false;
	        }
	        return true;
	    }
	}
}
