/*
 * Builds preconfigured Swing components for absolute positioning (each factory sets bounds) and
 * searches a panel tree for components of a given class. createRGroup is the core: it puts radio
 * buttons in one row and one ButtonGroup. When given a positive layer number, it also tags each
 * button and registers the buttons and the group in MainFrame's static rbtnMap and btngroupLst.
 * createKeyRGoup goes through that path with its own two labels.
 */
package com.misalia.util;

import com.misalia.msr.proto.MSRConstants;
import com.misalia.msr.swingui.MainFrame;
import com.misalia.msr.swingui.TaggedView;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class ComponentUtil {
	
	/**
	 * 创建单选按钮组并放在JPanel里面
	 * @param elements
	 * @param title 如果为null则不加标题栏
	 * @param layern
	 * @return
	 */
	public static JPanel createRGroup(String[] elements,String title,int layern){ 
		 
	    // GridLayout(1,0) puts every button in a single row, adding a column per button.
	    JPanel panel = new JPanel(new GridLayout(1,0));  
	    if(title!=null){
	    	Border border = BorderFactory.createTitledBorder(title);  
	    	panel.setBorder(border);
	    }
	    ButtonGroup group = new ButtonGroup();  
	    // A null or empty array returns the panel without buttons and registers nothing in
	    // MainFrame, even when layern is positive.
	    if(elements==null || elements.length<1){
	    	return panel;
	    }
	    //--暂时用一个list存放此Btngroup的成员
	    List<TaggedView.RadioButton> tmpLst = new ArrayList<>();
	    for(String info:elements){
	    	TaggedView.RadioButton rbtn = new TaggedView.RadioButton(info);
		    // Only a label equal to MSRConstants.keyArr[0] starts selected; if no label matches,
		    // the group starts with nothing selected.
		    if(info.equals(MSRConstants.keyArr[0])){//ascii  
		    	rbtn.setSelected(true);
		    }  
		    // A zero or negative layern leaves the buttons untagged and kept out of MainFrame's
		    // collections.
		    if(layern>0){//--标记键盘单选按钮
		    	rbtn.setTag(TaggedView.ID_TAG_LAYER,layern);
		    	tmpLst.add(rbtn);
		    }
		    panel.add(rbtn);  
		    group.add(rbtn);
	    }
	    //--将这组单选按钮放入此map里面
	    if(layern>0){
	    	MainFrame.rbtnMap.put(layern, tmpLst);  
		    MainFrame.btngroupLst.add(group);
	    }
	    
	    return panel;  
	}
	
	public static JPanel createRGroup(String[] elements,String title){
		// Passing 0 keeps this group out of MainFrame's registries.
		return createRGroup(elements,title,0);
	}
	
	public static JLabel createLabel(String title,int x,int y,int width,int height){
		JLabel label = new JLabel(title);
		label.setBounds(x, y, width, height);
		return label;
	}
	
	public static JTextArea createTextArea(int x,int y,int width,int height){
		JTextArea textArea = new JTextArea();
		textArea.setBounds(x, y, width, height);
		textArea.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		// The area starts disabled, so it only shows text until a caller enables it.
		textArea.setEnabled(false);
		return textArea;
	}
	
	public static JCheckBox createCheckBox(String title,boolean checkFlag,int x,int y,int width,int height){
		JCheckBox cb = new JCheckBox();
		cb.setText(title);
		cb.setBounds(x, y, width, height);
		cb.setSelected(checkFlag);
		return cb;
	}
	
	public static JTextField createTextField(int x,int y,int width,int height){
		// charFlag defaults to true, so this overload gives a single-entry field.
		return createTextField(x,y,width,height,true);
	}
	/**
	 * 
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param charFlag true->只允许输入一个字符
	 * @return
	 */
	public static JTextField createTextField(int x,int y,int width,int height,boolean charFlag){
		JTextField tf = new JTextField();
		tf.setBounds(x, y, width, height);
		if(charFlag){
			// The replacement document accepts an insert only while empty and silently drops any
			// later one. Because it checks the current length, a single insert of several
			// characters into an empty field is kept whole.
			tf.setDocument(new PlainDocument(){
					
					private static final long serialVersionUID = 1L;

					@Override
		            public void insertString(int offs, String text, AttributeSet attrs) throws BadLocationException {
						if(getLength()<1){
		        			super.insertString(offs, text, attrs);
		                    return;
		                }
		            }
		        });
		}
		return tf;
	}	
	
	public static TaggedView.Button createButton(String text,int x,int y,int width,int height){
		TaggedView.Button btn = new TaggedView.Button();
		btn.setBounds(x, y, width, height);
		btn.setText(text);
		return btn;
	}
	
	public static JComboBox createComboBox(String[] data,int x,int y,int width,int height){
		JComboBox comboBox = new JComboBox(data);
		// Selecting index 0 requires data to hold at least one entry.
		comboBox.setSelectedIndex(0);
		comboBox.setBounds(x, y, width, height);
		return comboBox; 
	}
	
	/**
	 * Labels for the keyboard radio groups; createRGroup picks its default by
	 * MSRConstants.keyArr[0], not by this array.
	 */
	public static String[] keyArr = new String[]{"Ascii","Code"};
	/**
	 * for Keyboard
	 * @param title
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param layern
	 * @return
	 */
	public static JPanel createKeyRGoup(String title,int x,int y,int width,int height,int layern){
		JPanel container = createRGroup(keyArr, title,layern);
		container.setBounds(x, y, width, height);
		return container;
	}
	
	/**
	 * 通过类型寻找含有的子组件(递归查找JPanel)
	 * @param classZ
	 * @param parentComp
	 * @return
	 */
	public static <T extends Component> List<T> findViews(Class<T> classZ,JComponent parentComp){
		// A null parent yields null, not an empty list.
		if(parentComp==null)return null;
		Component[] comps = parentComp.getComponents(); 
		List<T> lst = new ArrayList<>();
		for(int i=0;i<comps.length;i++){
			// The exact-class test skips subclasses of classZ, and recursion enters only plain
			// JPanel children, so components inside JPanel subclasses or other containers are not
			// found.
			if(comps[i].getClass()==classZ){
				lst.add((T)comps[i]);
			}else if(comps[i].getClass()==JPanel.class){
				lst.addAll(findViews(classZ,(JComponent)comps[i]));
			}
		}
		return lst;
	}
	
}
