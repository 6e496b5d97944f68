/*
 * Modal dialog for building an ordered list of key names for one non-ASCII layer linked to a
 * tagged radio button. The right table offers six fixed keys. Double-clicking one of them copies
 * it into the left table just after the left selection, and double-clicking a left row removes it.
 * The left table starts from the button's value tag, a list of key names resolved to codes through
 * MSRConstants.KeyCode. OK stores the names back into the tag and builds the layer from their
 * codes, or invalidates the layer and clears the tag when the list is empty.
 */
package com.misalia.msr.swingui;

import com.misalia.msr.proto.MSRConstants;
import com.misalia.msr.proto.MSRLayerParams;
import com.misalia.msr.proto.MSRProto;
import com.misalia.util.CodeUtil;
import com.misalia.util.ComponentUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

class CodeDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	// declare buttons
	JButton okBtn = new JButton("OK");
	JButton cancelBtn = new JButton("Cancel");
	TaggedView.RadioButton rbtn = null;

	JTable srcTable;
	JTable dstTable;
	CodeDialogTableModal dstTableModal;
	CodeDialogTableModal srcTableModal;

	CodeDialog(JFrame parent, boolean modal, AbstractButton ui) {
		super(parent, modal);
		// Any other component leaves rbtn null and the dialog without tables or buttons.
		if (ui.getClass() != TaggedView.RadioButton.class) { //check type
			return;
		}
		rbtn = (TaggedView.RadioButton) ui;
		setTitle("Key code select");
		setSize(700, 400);
		setResizable(false);
		setLayout(null);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		JPanel panel = ComponentUtil.createRGroup(null, "ASCII Input");
		panel.setBounds(5, 5, 680, 320);
		panel.setLayout(null);
		add(panel);
		okBtn.setBounds(200, 330, 80, 25);
		cancelBtn.setBounds(400, 330, 80, 25);
		okBtn.addActionListener(this);	//set listener
		cancelBtn.addActionListener(this);	//set listener
		add(okBtn);
		add(cancelBtn);
		// close the dialog on ESC
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				CodeDialog.this.dispose();
			}
		}, stroke, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		setLocation(300, 200);
		// Source rows are fixed, and their values come from MSRConstants.KeyCode.
		srcTableModal = new CodeDialogTableModal();
		srcTable = new JTable(srcTableModal);
		srcTableModal.addRow("Enter", MSRConstants.KeyCode.get("Enter"));
		srcTableModal.addRow("ESC", MSRConstants.KeyCode.get("ESC"));
		srcTableModal.addRow("Backspace",
				MSRConstants.KeyCode.get("Backspace"));
		srcTableModal.addRow("Tab", MSRConstants.KeyCode.get("Tab"));
		srcTableModal.addRow("Space", MSRConstants.KeyCode.get("Space"));
		srcTableModal.addRow("CapsLock",
				MSRConstants.KeyCode.get("CapsLock"));
		srcTable.updateUI();
		srcTable.setBounds(350, 20, 320, 280);
		srcTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);//single SELECTION
		setAlignment(srcTable);
		srcTable.setRowSelectionAllowed(true);
		srcTable.setSelectionBackground(Color.lightGray);
		srcTable.setSelectionForeground(Color.white);
		srcTable.setGridColor(Color.black);
		srcTable.setShowGrid(true);
		srcTable.setShowHorizontalLines(true);
		srcTable.setShowVerticalLines(true);
		srcTable.setBackground(Color.white);
		
		
		//set listener
		srcTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					int srcIndex = srcTable.getSelectedRow();
					if (srcIndex < 0) {
						return;
					}
					// With no left selection this is -1, and addRow then appends; otherwise the
					// key goes right after the selected row.
					int dstIndex = dstTable.getSelectedRow();
					CodeDialogTableModal.RowInfo rowInfo = srcTableModal.getRow(srcIndex);
					if(rowInfo == null)
						return;
					dstTableModal.addRow(dstIndex, rowInfo.keyname, rowInfo.keyvalue);
					// updateUI repaints the table, since the model's add and remove methods fire
					// no change events.
					dstTable.updateUI();
				}
				super.mouseClicked(e);
			}
		});
		panel.add(srcTable);
		dstTableModal = new CodeDialogTableModal();
		dstTable = new JTable(dstTableModal);
		dstTable.updateUI();
		dstTable.setBounds(10, 20, 320, 280);
		dstTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // single SELECTION
		setAlignment(dstTable);
		//set listener
		dstTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					int dstIndex = dstTable.getSelectedRow();
					if (dstIndex < 0) {
						return;
					}
					dstTableModal.removeRow(dstIndex);
					dstTable.updateUI();
				}
				super.mouseClicked(e);
			}
		});
		panel.add(dstTable);
		//set row value
		Object tagObj = null;
		// Restores the previous choice from the value tag, which is expected to be a List<String>
		// of key names known to MSRConstants.KeyCode.
		if (rbtn != null) {
			tagObj = rbtn.getTag(TaggedView.ID_TAG_VALUE);
			if(tagObj != null){
				List<String> keynameLst = (List<String>)tagObj;
				for(String keyname:keynameLst) {
					int keyvalue = MSRConstants.KeyCode.get(keyname);
					dstTableModal.addRow(keyname,keyvalue);
				}
				dstTable.updateUI();
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Cancel, and OK without a linked button, both fall through to dispose.
		if (e.getSource() == okBtn && rbtn != null) {	//okBtn clicked
			//read Key code data	
			List<String> codes = dstTableModal.getData();
			// The layer tag supplies the 1-based layer number passed to MSRProto.
			Integer nObj = (Integer) rbtn.getTag(TaggedView.ID_TAG_LAYER);
			// getData returns null rather than an empty list, hence the null check.
			if (codes != null && codes.size() >= 1) {
				rbtn.setTag(TaggedView.ID_TAG_VALUE,codes);
				// false marks the layer as non-ASCII, so its stored number lacks bit 0x10.
				MSRLayerParams.MSRLayerNParam paramn = new MSRLayerParams.MSRLayerNParam(nObj, false, CodeUtil
						.parseCodeData(codes));
				MSRProto.buildMSRLayerNData(paramn);
			} else {
				MSRProto.invalidateMSRLayerNData(nObj);
				// Clearing the tag makes the next opening start with an empty left table.
				rbtn.setTag(TaggedView.ID_TAG_VALUE, null);
			}
		}
		dispose();
	}
	/**
	 * set Alignment for table column
	 * @param table
	 */
	public void setAlignment(JTable table) {
		// One centered renderer is shared by every column, and each column is looked up by its
		// header name.
		DefaultTableCellRenderer render = new DefaultTableCellRenderer(); 
		//set alignment
		render.setHorizontalAlignment(SwingConstants.CENTER);//Horizontal
		for (int i = 0; i < table.getColumnCount(); i++) {
			TableColumn col = table.getColumn(table.getColumnName(i));
			col.setCellRenderer(render);
		}
	}
}
