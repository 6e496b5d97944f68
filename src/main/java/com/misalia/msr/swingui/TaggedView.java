/*
 * Swing button and radio button that each carry one untyped tag plus a map of tags keyed by id;
 * the two kinds of tag are independent of each other. In the dialogs, ID_TAG_LAYER holds the layer
 * number and ID_TAG_VALUE holds the edited content: a String for ASCII layers or a list of key
 * names for code layers.
 */
package com.misalia.msr.swingui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JRadioButton;

public class TaggedView{
	public static final int ID_TAG_LAYER = 1;
	public static final int ID_TAG_VALUE = 2;

	/**
	 *JButton , hold tag Object
	 */
	public static class Button extends JButton {
		private static final long serialVersionUID = 1L;
		private Object tag;
		private Map<Integer,Object> map = new HashMap<Integer,Object>();
		public Object getTag() {
			return tag;
		}

		public void setTag(Object tag) {
			this.tag = tag;
		}
		
		public void setTag(int id,Object obj) {
			map.put(id, obj);
		}
		
		/**
		 * Returns null for an id that was never set.
		 */
		public Object getTag(int id) {
			return map.get(id);
		}

		public Button(String text) {
			super(text);
		}

		public Button() {
			super();
		}

	}
	/**
	 *JRadioButton , hold tag Object
	 */
	public static class RadioButton extends JRadioButton {
		private static final long serialVersionUID = 1L;
		private Object tag;
		private Map<Integer,Object> map = new HashMap<Integer,Object>();
		public Object getTag() {
			return tag;
		}

		public void setTag(Object tag) {
			this.tag = tag;
		}
		
		public void setTag(int id,Object obj) {
			map.put(id, obj);
		}
		
		public Object getTag(int id) {
			return map.get(id);
		}

		public RadioButton() {
			super();
		}

		public RadioButton(String text) {
			super(text);
		}
		
	}
}
