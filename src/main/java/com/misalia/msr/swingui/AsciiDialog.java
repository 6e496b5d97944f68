/*
 * Modal dialog that edits the ASCII text of one free-form layer linked to a tagged radio button.
 * The text field starts from the button's value tag, and a counter tracks its length as the user
 * types. OK parses the trimmed text into an ASCII-mode layer through MSRProto, or invalidates the
 * layer when the text is blank; both buttons and ESC close the dialog.
 */
package com.misalia.msr.swingui;

import com.misalia.msr.proto.MSRLayerParams;
import com.misalia.msr.proto.MSRProto;
import com.misalia.util.CodeUtil;
import com.misalia.util.ComponentUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class AsciiDialog extends JDialog implements ActionListener,
		DocumentListener {
	private static final long serialVersionUID = 1L;
	JLabel label = new JLabel("Enter a string to represent the MSR:");
	JLabel countLabel = new JLabel("0");
	JTextField asciiTextField = new JTextField();
	JButton okBtn = new JButton("OK");
	JButton cancelBtn = new JButton("Cancel");
	TaggedView.RadioButton rbtn = null;

	AsciiDialog(JFrame parent, boolean modal, AbstractButton ui) {
		super(parent, modal);
		// Any other component, subclasses included, leaves rbtn null and the dialog empty.
		if (ui.getClass() != TaggedView.RadioButton.class) {//check type
			return;
		}
		rbtn = (TaggedView.RadioButton) ui;
		setTitle("Ascii  Input");
		setSize(400, 200);
		setResizable(false);
		setLayout(null);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		JPanel panel = ComponentUtil.createRGroup(null, "ASCII Input");
		panel.setBounds(5, 5, 380, 100);
		panel.setLayout(null);
		add(panel);
		panel.add(label);
		label.setBounds(10, 20, 300, 20);
		panel.add(asciiTextField);
		asciiTextField.setBounds(10, 65, 300, 20);
		// Every insert, remove or attribute change refreshes the counter through updateCountLabel.
		asciiTextField.getDocument().addDocumentListener(this);	//set listener
		Object tagObj = rbtn.getTag(TaggedView.ID_TAG_VALUE);
		if (tagObj != null) {
			asciiTextField.setText((String) tagObj);
		}
		panel.add(countLabel);
		countLabel.setBounds(320, 65, 20, 20);
		countLabel.setForeground(Color.BLUE);
		add(okBtn);
		add(cancelBtn);
		okBtn.setBounds(70, 130, 80, 25);
		cancelBtn.setBounds(210, 130, 80, 25);
		okBtn.addActionListener(this);		//set listener
		cancelBtn.addActionListener(this);	//set listener
		updateCountLabel();
		// close the dialog on ESC
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				AsciiDialog.this.dispose();
			}
		}, stroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		setLocation(600, 400);
	}

	private void updateCountLabel() {
		String txt = asciiTextField.getText();
		if (txt == null) {
			countLabel.setText("0");
			return;
		}
		// Counts the raw text, spaces included, although OK trims it before parsing.
		countLabel.setText(Integer.toString(txt.length()));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == okBtn && rbtn != null) {	//okBtn clicked 
			//read ASCII data	
			String txt = asciiTextField.getText().trim();
			// The tag keeps the untrimmed text, so reopening the dialog shows exactly what was
			// typed, even when only whitespace made the layer invalid.
			rbtn.setTag(TaggedView.ID_TAG_VALUE, asciiTextField.getText());
			// The layer tag supplies the 1-based layer number passed to MSRProto.
			Integer nObj = (Integer) rbtn.getTag(TaggedView.ID_TAG_LAYER);
			// Whitespace-only input trims to empty and invalidates the layer instead of storing
			// it.
			if (txt != null && txt.length() >= 1) {
				//update MSR Layer
				MSRLayerParams.MSRLayerNParam paramn = new MSRLayerParams.MSRLayerNParam(nObj, true, CodeUtil
						.parseAsciiData(txt));				 
				MSRProto.buildMSRLayerNData(paramn);
			} else {
				MSRProto.invalidateMSRLayerNData(nObj);
			}
		}
		// Reached for Cancel too, so both buttons close the dialog.
		dispose();
	}

	@Override
	public void changedUpdate(DocumentEvent event) {
		updateCountLabel();		
	}

	@Override
	public void insertUpdate(DocumentEvent event) {
		updateCountLabel();	
	}

	@Override
	public void removeUpdate(DocumentEvent event) {
		updateCountLabel();	
	}
}
