package com.misalia.util;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Thin wrappers around the modal JOptionPane dialog, which blocks until the user closes it.
 */
public class MessageUtil {

	/**
     * 普通信息提示框
     * @param frame
     * @param message
     * @param title
     */
    public static void showPlainMEssage(JFrame frame,String message,String title){
    	JOptionPane.showMessageDialog(frame, message, title, JOptionPane.PLAIN_MESSAGE);
    }
    
    /**
     * 普通信息提示框
     * @param frame
     * @param message
     */
    public static void showPlainMEssage(JFrame frame,String message){
    	// Without a title, plain messages are captioned "Operation Success" and errors "Operation
    	// Fail".
    	JOptionPane.showMessageDialog(frame, message, "Operation Success", JOptionPane.PLAIN_MESSAGE);
    }
    
    /**
     * 错误提示框
     * @param frame
     * @param message
     * @param title
     */
    public static void showErrorMEssage(JFrame frame,String message,String title){
    	JOptionPane.showMessageDialog(frame, message, title, JOptionPane.ERROR_MESSAGE);
    }
    
    /**
     * 错误提示框
     * @param frame
     * @param message
     */
    public static void showErrorMEssage(JFrame frame,String message){
    	JOptionPane.showMessageDialog(frame, message, "Operation Fail", JOptionPane.ERROR_MESSAGE);
    }
    
}
