/*
 * Builds a fixed-layout Swing window for configuring a card reader device and for trying out its
 * IC card and RF card functions. The window has six tabs and a column of command buttons on the
 * right. One shared ActionListener routes every command by its button text, and one ItemListener
 * keeps dependent widgets enabled or visible as selections change. Read takes the device
 * configuration through MSRPacket, has MSRProto decode it into layer 1, layer 2 and layer N
 * parameters, and copies those into the widgets; Write, Store and Restore run the same path the
 * other way. The param1 field is shared state: doRead or updateUI must fill it before
 * updateMSRLayerNUI changes its track flags.
 */
package com.misalia.msr.swingui;

import com.misalia.msr.hid.USBOp;
import com.misalia.msr.proto.MSRConstants;
import com.misalia.msr.proto.MSRDataChangeListener;
import com.misalia.msr.proto.MSRFileUtil;
import com.misalia.msr.proto.MSRLayerParams;
import com.misalia.msr.proto.MSRPacket;
import com.misalia.msr.proto.MSRProto;
import com.misalia.rf.proto.RFConstants;
import com.misalia.util.CodeUtil;
import com.misalia.util.ComponentUtil;
import com.misalia.util.MessageUtil;
import com.misalia.util.RFUtil;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Every component is placed with absolute bounds, because the frame and each panel use a null
 * layout. Command buttons are known only by their label text, so changing a label also changes
 * which handler actionLisener calls.
 */
public class MainFrame extends JFrame {
	private static final long serialVersionUID = 1L;

	TaggedView.Button loadBtn;
	TaggedView.Button readBtn;
	TaggedView.Button writeBtn;
	TaggedView.Button normalBtn;
	TaggedView.Button testBtn;
	TaggedView.Button storeBtn;
	TaggedView.Button restoreBtn;
	TaggedView.Button exitBtn;

	TaggedView.Button iccardPowerupBtn;
	TaggedView.Button iccardPowerdownBtn;
	TaggedView.Button iccardApduSendBtn;

	TaggedView.Button versionBtn;

	TaggedView.Button rfFindCardBtn;
	TaggedView.Button rfSendBtn;
	TaggedView.Button rfResetBtn;

	TaggedView.Button rfOkBtn;

	JCheckBox isoEnable1CBox;
	JCheckBox isoEnable2CBox;
	JCheckBox isoEnable3CBox;
	JCheckBox isoEnter1CBox;
	JCheckBox isoEnter2CBox;
	JCheckBox isoEnter3CBox;
	JCheckBox isoExpansionsBeepCBox;
	JCheckBox isoExpansionsIBMCBox;
	JCheckBox isoExpansionsDataCBox;
	JCheckBox iButtonAttachBeepCBox;
	JCheckBox iButtonRemoveBeepCBox;

	JTextField isoSS1TextField;
	JTextField isoSS2TextField;
	JTextField isoSS3TextField;
	JTextField isoES1TextField;
	JTextField isoES2TextField;
	JTextField isoES3TextField;
	JTextField jis2SSTextField;
	JTextField jis2ESTextField;
	JTextField iButtonSSTextField;
	JTextField iButtonESTextField;
	JTextField iButtonAttachFromTextField;
	JTextField iccardApduTextField;
	JTextField iButtonAttachLengthTextField;
	JTextField iButtonRemoveFromTextField;
	JTextField iButtonRemoveLengthTextField;

	JTextField rfKeyTextField;
	JTextField rfMoneyTextField;
	JTextField rfCosTextField;
	JTextField rfCSNTextField;
	JTextField rfInfoTextField;
	JTextField rfData1TextField;
	JTextField rfData2TextField;
	JTextField rfData3TextField;
	JTextField rfData4TextField;

	JTextArea iccardReceiveTextArea;
	JTextArea iccardMessageTextArea;
	JTextArea rfRespMsgTextArea;

	JComboBox isoExpansionsLangComboBox;
	JComboBox isoExpansionsSeqComboBox;
	JComboBox iButtonAttachComboBox;
	JComboBox iButtonRemoveComboBox;
	JComboBox rfOperationComboBox;
	JComboBox rfSectorNumComboBox;
	JComboBox rfBlockNumComboBox;

	JPanel iButtonRemoveSuffixBGroup;
	JPanel iButtonRemovePrefixBGroup;
	JPanel iButtonAttachSuffixBGroup;
	JPanel iButtonAttachPrefixBGroup;
	JPanel jis2SuffixBGroup;
	JPanel jis2PrefixBGroup;
	JPanel isoSuffixBGroup;
	JPanel isoSeparatorBGroup;
	JPanel isoHeaderBGroup;
	JPanel keyPanel;

	JLabel rfMoneyLabel;
	JLabel rfData1Label;
	JLabel rfData2Label;
	JLabel rfData3Label;
	JLabel rfData4Label;

	JPanel rfCpuPanel;
	JPanel rfDataPanel;

	/**
	 * Holds the block choices "0" to "3", plus "ALL" as a fifth entry while a block operation is
	 * selected. setRFViewsState adds and removes that entry, and doRfOk treats block index 4 as
	 * the whole sector.
	 */
	DefaultComboBoxModel rfBlockNumComboBoxModel = null;

	/**
	 * Widget defaults captured by the constructor right after the views are built; doRestore
	 * writes them back to the device.
	 */
	private MSRLayerParams.MSRLayer1Params defaultLayer1Params;
	private int defaultLayer2Index = 0;
	private int defaultSeqIndex = 0;
	private JTabbedPane tabbedPane;

	/**
	 * Builds the tabs in order: ISO, JIS2, iButton, IC Card, RF and MSR Test, then the right-hand
	 * command column. The listeners are attached only at the end, because initAllViewListener
	 * finds buttons by walking the finished component trees. setRFViewsState runs last so that the
	 * RF tab matches its preselected operation.
	 */
	private void initAllViews() {
		tabbedPane = new JTabbedPane();
		JPanel panel;

		// ******************ISO Panel Start******************
		panel = ComponentUtil.createRGroup(null, null);
		panel.setLayout(null);

		{
			// tracks group
			JPanel tracksPanel = ComponentUtil.createRGroup(null, "Tracks");
			tracksPanel.setBounds(10, 0, 680, 160);
			tracksPanel.setLayout(null);
			/***** track1 start *****/
			tracksPanel.add(ComponentUtil.createLabel("Track1:\t", 20, 20, 80,
					30));
			// The second argument is the initial check state, so all three tracks start enabled
			// and every Enter box starts cleared.
			isoEnable1CBox = ComponentUtil.createCheckBox("SS1: ", true, 90,
					20, 60, 30);
			tracksPanel.add(isoEnable1CBox);

			isoSS1TextField = ComponentUtil.createTextField(160, 25, 30, 20);
			tracksPanel.add(isoSS1TextField);
			isoSS1TextField.setText("%");

			tracksPanel
					.add(ComponentUtil.createLabel("ES1:  ", 200, 20, 80, 30));
			isoES1TextField = ComponentUtil.createTextField(240, 25, 30, 20);
			isoES1TextField.setText("?");
			tracksPanel.add(isoES1TextField);

			isoEnter1CBox = ComponentUtil.createCheckBox("Enter", false, 280,
					20, 80, 30);
			tracksPanel.add(isoEnter1CBox);
			/***** track1 end *****/

			/***** track2 start *****/
			tracksPanel.add(ComponentUtil.createLabel("Track2:\t", 20, 60, 80,
					30));
			isoEnable2CBox = ComponentUtil.createCheckBox("SS2: ", true, 90,
					60, 60, 30);
			tracksPanel.add(isoEnable2CBox);
			isoSS2TextField = ComponentUtil.createTextField(160, 65, 30, 20);
			isoSS2TextField.setText(";");
			tracksPanel.add(isoSS2TextField);

			tracksPanel
					.add(ComponentUtil.createLabel("ES2:  ", 200, 60, 80, 30));
			isoES2TextField = ComponentUtil.createTextField(240, 65, 30, 20);
			isoES2TextField.setText("?");
			tracksPanel.add(isoES2TextField);
			isoEnter2CBox = ComponentUtil.createCheckBox("Enter", false, 280,
					60, 80, 30);
			tracksPanel.add(isoEnter2CBox);
			/***** track2 end *****/

			/***** track3 start *****/
			tracksPanel.add(ComponentUtil.createLabel("Track3:\t", 20, 100,
					80, 30));
			isoEnable3CBox = ComponentUtil.createCheckBox("SS3: ", true, 90,
					100, 60, 30);
			tracksPanel.add(isoEnable3CBox);

			isoSS3TextField = ComponentUtil.createTextField(160, 105, 30, 20);
			isoSS3TextField.setText(";");
			tracksPanel.add(isoSS3TextField);

			tracksPanel.add(ComponentUtil
					.createLabel("ES3:  ", 200, 100, 80, 30));
			isoES3TextField = ComponentUtil.createTextField(240, 105, 30, 20);
			isoES3TextField.setText("?");

			tracksPanel.add(isoES3TextField);
			isoEnter3CBox = ComponentUtil.createCheckBox("Enter", false, 280,
					100, 80, 30);
			tracksPanel.add(isoEnter3CBox);
			/***** track3 end *****/

			panel.add(tracksPanel);
		}

		{
			// other group
			JPanel otherPanel = ComponentUtil.createRGroup(null, "Others");
			otherPanel.setLayout(null);
			otherPanel.setBounds(10, 160, 220, 250);

			// Each key group gets a distinct trailing number: 3, 4 and 5 on this tab, 10 and 11 on
			// JIS2, and 6 to 9 on iButton.
			isoHeaderBGroup = ComponentUtil.createKeyRGoup("Header", 10, 20,
					200, 50, 3);
			otherPanel.add(isoHeaderBGroup);

			isoSeparatorBGroup = ComponentUtil.createKeyRGoup("Separator", 10,
					100, 200, 50, 4);
			otherPanel.add(isoSeparatorBGroup);

			isoSuffixBGroup = ComponentUtil.createKeyRGoup("Suffix", 10, 180,
					200, 50, 5);
			otherPanel.add(isoSuffixBGroup);

			panel.add(otherPanel);
		}

		{
			JPanel panel2 = ComponentUtil.createRGroup(null, "Expansions");
			panel2.setLayout(null);
			panel2.setBounds(230, 160, 460, 250);

			isoExpansionsBeepCBox = ComponentUtil.createCheckBox(
					"Enable Beep", true, 10, 20, 220, 30);
			panel2.add(isoExpansionsBeepCBox);

			isoExpansionsIBMCBox = ComponentUtil.createCheckBox(
					"Support IBM Card", false, 10, 60, 220, 30);
			panel2.add(isoExpansionsIBMCBox);

			isoExpansionsDataCBox = ComponentUtil.createCheckBox(
					"Output Data For Any Valid Track", false, 10, 100, 260, 30);
			panel2.add(isoExpansionsDataCBox);

			JLabel label = ComponentUtil.createLabel("Reading Sequence: ", 10,
					140, 160, 30);
			panel2.add(label);
			isoExpansionsSeqComboBox = ComponentUtil.createComboBox(MSRConstants.SEQUNCE,
					150, 145, 80, 20);
			panel2.add(isoExpansionsSeqComboBox);

			label = ComponentUtil.createLabel("Language: ", 10, 180, 160, 30);
			panel2.add(label);
			isoExpansionsLangComboBox = ComponentUtil.createComboBox(
					MSRConstants.COUNTRYNAME, 130, 185, 120, 20);
			panel2.add(isoExpansionsLangComboBox);

			panel.add(panel2);
		}

		tabbedPane.addTab("       ISO      ", null, panel, "ISO Setting");

		// ******************ISO Panel End******************

		// ******************JIS2 Panel Start******************
		panel = ComponentUtil.createRGroup(null, null);
		panel.setLayout(null);
		{
			JPanel trackPanel = ComponentUtil.createRGroup(null, "Tracks");
			trackPanel.setBounds(10, 0, 680, 160);
			trackPanel.setLayout(null);
			trackPanel.add(ComponentUtil.createLabel("JIS2 Track:", 40, 60, 80,
					30));
			trackPanel.add(ComponentUtil.createLabel("SS:", 120, 60, 80, 30));
			jis2SSTextField = ComponentUtil.createTextField(160, 65, 30, 20);
			jis2SSTextField.setText("*");
			trackPanel.add(jis2SSTextField);

			trackPanel.add(ComponentUtil.createLabel("ES:", 200, 60, 80, 30));
			jis2ESTextField = ComponentUtil.createTextField(240, 65, 30, 20);
			jis2ESTextField.setText("?");
			trackPanel.add(jis2ESTextField);

			panel.add(trackPanel);

			JPanel otherPanel = ComponentUtil.createRGroup(null, "Other");
			otherPanel.setBounds(10, 170, 680, 240);
			otherPanel.setLayout(null);

			jis2PrefixBGroup = ComponentUtil.createKeyRGoup("Prefix", 10, 20,
					380, 220, 10);
			otherPanel.add(jis2PrefixBGroup);

			jis2SuffixBGroup = ComponentUtil.createKeyRGoup("Suffix", 400, 20,
					380, 220, 11);
			otherPanel.add(jis2SuffixBGroup);

			panel.add(otherPanel);
		}
		tabbedPane.addTab("       JIS2     ", null, panel, "JIS2 Setting");
		// ******************JIS2 Panel End******************

		// ******************iButton Panel Start******************
		panel = ComponentUtil.createRGroup(null, null);
		panel.setLayout(null);
		{
			JPanel trackPanel = ComponentUtil.createRGroup(null, "iButton");
			trackPanel.setBounds(10, 0, 680, 80);
			trackPanel.setLayout(null);
			trackPanel.add(ComponentUtil.createLabel("iButton Track:", 40, 20,
					100, 30));
			trackPanel.add(ComponentUtil.createLabel("SS:", 130, 20, 80, 30));
			iButtonSSTextField = ComponentUtil.createTextField(170, 25, 30, 20);
			iButtonSSTextField.setText("!");
			trackPanel.add(iButtonSSTextField);

			trackPanel.add(ComponentUtil.createLabel("ES:", 200, 20, 80, 30));
			iButtonESTextField = ComponentUtil.createTextField(240, 25, 30, 20);
			iButtonESTextField.setText("?");
			trackPanel.add(iButtonESTextField);

			panel.add(trackPanel);

			trackPanel = ComponentUtil.createRGroup(null, "Output Order");
			trackPanel.setBounds(10, 100, 680, 60);
			trackPanel.setLayout(null);
			trackPanel.add(ComponentUtil.createLabel("Attatch:", 80, 20, 80,
					30));
			iButtonAttachComboBox = ComponentUtil.createComboBox(
					MSRConstants.METHOD, 140, 25, 100, 20);
			trackPanel.add(iButtonAttachComboBox);

			trackPanel.add(ComponentUtil.createLabel("Remove:", 400, 20, 80,
					30));
			iButtonRemoveComboBox = ComponentUtil.createComboBox(
					MSRConstants.METHOD, 465, 25, 100, 20);
			trackPanel.add(iButtonRemoveComboBox);

			panel.add(trackPanel);
		}
		// attatch
		{
			JPanel attatchRemovePanel = ComponentUtil.createRGroup(null,
					"Attatch");
			attatchRemovePanel.setBounds(10, 170, 340, 240);
			attatchRemovePanel.setLayout(null);

			iButtonAttachPrefixBGroup = ComponentUtil.createKeyRGoup("Prefix",
					10, 20, 320, 50, 6);
			attatchRemovePanel.add(iButtonAttachPrefixBGroup);

			iButtonAttachSuffixBGroup = ComponentUtil.createKeyRGoup("Suffix",
					10, 80, 320, 50, 7);
			attatchRemovePanel.add(iButtonAttachSuffixBGroup);

			attatchRemovePanel.add(ComponentUtil.createLabel("Extract From:",
					10, 140, 100, 30));
			iButtonAttachFromTextField = ComponentUtil.createTextField(115,
					145, 30, 20);
			iButtonAttachFromTextField.setText("1");
			// From and Length stay disabled until the matching output-order combo selects index 4;
			// itemListener handles that switch.
			iButtonAttachFromTextField.setEnabled(false);
			attatchRemovePanel.add(iButtonAttachFromTextField);

			attatchRemovePanel.add(ComponentUtil.createLabel("Length:", 10,
					180, 80, 30));
			iButtonAttachLengthTextField = ComponentUtil.createTextField(60,
					185, 30, 20);
			// The visible From and Length values are 1-based. buildMSRLayer1Params subtracts 1, so
			// the defaults "1" and "16" are stored as 0 and 15.
			iButtonAttachLengthTextField.setText("16");
			iButtonAttachLengthTextField.setEnabled(false);
			attatchRemovePanel.add(iButtonAttachLengthTextField);

			iButtonAttachBeepCBox = ComponentUtil.createCheckBox("Enable Beep",
					false, 10, 210, 140, 20);
			attatchRemovePanel.add(iButtonAttachBeepCBox);

			panel.add(attatchRemovePanel);
		}

		// remove
		{
			JPanel attatchRemovePanel = ComponentUtil.createRGroup(null,
					"Remove");
			attatchRemovePanel.setBounds(350, 170, 340, 240);
			attatchRemovePanel.setLayout(null);

			iButtonRemovePrefixBGroup = ComponentUtil.createKeyRGoup("Prefix",
					10, 20, 320, 50, 8);
			attatchRemovePanel.add(iButtonRemovePrefixBGroup);

			iButtonRemoveSuffixBGroup = ComponentUtil.createKeyRGoup("Suffix",
					10, 80, 320, 50, 9);
			attatchRemovePanel.add(iButtonRemoveSuffixBGroup);

			attatchRemovePanel.add(ComponentUtil.createLabel("Extract From:",
					10, 140, 100, 30));
			iButtonRemoveFromTextField = ComponentUtil.createTextField(115,
					145, 30, 20);
			iButtonRemoveFromTextField.setText("1");
			iButtonRemoveFromTextField.setEnabled(false);
			attatchRemovePanel.add(iButtonRemoveFromTextField);

			attatchRemovePanel.add(ComponentUtil.createLabel("Length:", 10,
					180, 80, 30));
			iButtonRemoveLengthTextField = ComponentUtil.createTextField(60,
					185, 30, 20);
			iButtonRemoveLengthTextField.setText("16");
			iButtonRemoveLengthTextField.setEnabled(false);
			attatchRemovePanel.add(iButtonRemoveLengthTextField);
			iButtonRemoveBeepCBox = ComponentUtil.createCheckBox("Enable Beep",
					false, 10, 210, 140, 20);
			attatchRemovePanel.add(iButtonRemoveBeepCBox);

			panel.add(attatchRemovePanel);
		}

		tabbedPane.addTab("     IButton    ", null, panel, "IButton Setting");

		// ******************iButton Panel End******************

		// ******************IC Card Panel Start******************
		panel = ComponentUtil.createRGroup(null, null);
		panel.setLayout(null);

		{
			JPanel operation = ComponentUtil.createRGroup(null, "Operation");
			operation.setBounds(10, 0, 680, 80);
			operation.setLayout(null);
			iccardPowerupBtn = ComponentUtil.createButton("IC Power Up", 50,
					30, 200, 30);
			operation.add(iccardPowerupBtn);

			iccardPowerdownBtn = ComponentUtil.createButton("IC Power Down",
					300, 30, 200, 30);
			operation.add(iccardPowerdownBtn);
			panel.add(operation);
		}

		{
			JPanel apdu = ComponentUtil.createRGroup(null, "APDU");
			apdu.setBounds(10, 90, 680, 320);
			apdu.setLayout(null);

			iccardApduTextField = ComponentUtil.createTextField(20, 40, 500,
					30, false);
			apdu.add(iccardApduTextField);

			iccardApduSendBtn = ComponentUtil.createButton("APDU Send", 530,
					40, 100, 30);
			apdu.add(iccardApduSendBtn);

			apdu.add(ComponentUtil.createLabel("Received Data:", 20, 80, 100,
					30));
			iccardReceiveTextArea = ComponentUtil.createTextArea(20, 105, 600,
					80);
			apdu.add(iccardReceiveTextArea);

			apdu.add(ComponentUtil
					.createLabel("Message:", 20, 180, 100, 30));

			iccardMessageTextArea = ComponentUtil.createTextArea(20, 205, 600,
					100);
			apdu.add(iccardMessageTextArea);

			panel.add(apdu);
		}
		tabbedPane.addTab("     IC Card    ", null, panel, "IC Card Setting");

		// ******************IC Card Panel End******************

		// ******************RF Card Panel Start******************
		panel = ComponentUtil.createRGroup(null, null);
		panel.setLayout(null);
		{
			JPanel mfPanel = ComponentUtil.createRGroup(null, "Mifare ONE");
			mfPanel.setBounds(5, 5, 680, 200);
			mfPanel.setLayout(null);
			rfFindCardBtn = ComponentUtil.createButton("Find Cards", 10, 15,
					100, 25);
			mfPanel.add(rfFindCardBtn);

			rfInfoTextField = ComponentUtil.createTextField(120, 18, 550, 20);
			rfInfoTextField.setEditable(false);
			mfPanel.add(rfInfoTextField);

			JPanel walletPanel = ComponentUtil.createRGroup(null,
					"Wallet Functions");
			walletPanel.setBounds(5, 40, 670, 150);
			walletPanel.setLayout(null);

			walletPanel.add(ComponentUtil.createLabel("Sector Number: ", 10,
					10, 160, 30));
			// Sixteen sectors numbered 0 to 15. doRfOk derives the absolute block as sector * 4 +
			// block; for example, sector 2 block 1 gives block 9.
			String[] secNumArr = { "0", "1", "2", "3", "4", "5", "6", "7", "8",
					"9", "10", "11", "12", "13", "14", "15" };
			rfSectorNumComboBox = ComponentUtil.createComboBox(secNumArr, 130,
					18, 80, 17);
			walletPanel.add(rfSectorNumComboBox);

			walletPanel.add(ComponentUtil.createLabel("Block Number: ", 210,
					10, 160, 30));

			Vector<String> blockVector = new Vector<String>();
			blockVector.clear();
			blockVector.add("0");
			blockVector.add("1");
			blockVector.add("2");
			blockVector.add("3");
			// The model is kept in a field so that setRFViewsState can append or remove "ALL"
			// without rebuilding the combo box.
			rfBlockNumComboBoxModel = new DefaultComboBoxModel(blockVector);
			rfBlockNumComboBox = new JComboBox(rfBlockNumComboBoxModel);
			rfBlockNumComboBox.setSelectedIndex(0);
			rfBlockNumComboBox.setBounds(320, 18, 80, 17);
			walletPanel.add(rfBlockNumComboBox);

			// isKeyASelected reads these radio buttons to choose key A or key B for every RF block
			// and wallet call.
			keyPanel = ComponentUtil.createRGroup(MSRConstants.keyArr, "");
			keyPanel.setBounds(10, 40, 150, 30);
			walletPanel.add(keyPanel);

			walletPanel.add(ComponentUtil.createLabel("Key: ", 190, 40, 80, 30));
			rfKeyTextField = ComponentUtil.createTextField(220, 45, 100, 20,
					false);
			walletPanel.add(rfKeyTextField);

			rfMoneyLabel = ComponentUtil.createLabel("Money: ", 10, 80, 80, 30);
			walletPanel.add(rfMoneyLabel);
			rfMoneyTextField = ComponentUtil.createTextField(60, 85, 100, 20,
					false);
			walletPanel.add(rfMoneyTextField);

			String[] opsArr = { "Read Version Info", "Wallet Init",
					"Wallet Recharge", "Wallet Deduct", "Wallet Balance",
					"Block Read", "Block Write",
					"*************************ISO1443 TYPE A***************************" };
			rfOperationComboBox = ComponentUtil.createComboBox(opsArr, 10, 110,
					500, 30);
			// Index 7 is the separator entry. Selecting it makes setRFViewsState show the CPU
			// panel and hide the Data panel when the window first appears. No item event reaches
			// setRFViewsState yet, because the listener is attached later.
			rfOperationComboBox.setSelectedIndex(7);
			walletPanel.add(rfOperationComboBox);

			rfOkBtn = ComponentUtil.createButton("RF OK", 520, 110, 80, 30);
			walletPanel.add(rfOkBtn);

			mfPanel.add(walletPanel);

			panel.add(mfPanel);
		}

		{
			// rfCpuPanel and rfDataPanel share the same bounds; setRFViewsState shows at most one
			// of them at a time.
			rfCpuPanel = ComponentUtil.createRGroup(null, "ISO 1443 Type A CPU");
			rfCpuPanel.setBounds(5, 210, 680, 200);
			rfCpuPanel.setLayout(null);

			rfCpuPanel.add(ComponentUtil.createLabel("Cos Instrction: ", 10,
					20, 100, 30));
			rfCosTextField = ComponentUtil.createTextField(110, 25, 500, 20,
					false);
			rfCpuPanel.add(rfCosTextField);

			rfSendBtn = ComponentUtil.createButton("RF Send", 150, 50, 80, 30);
			rfCpuPanel.add(rfSendBtn);

			rfResetBtn = ComponentUtil.createButton("RF Reset", 350, 50, 80, 30);
			rfCpuPanel.add(rfResetBtn);

			rfCpuPanel.add(ComponentUtil.createLabel("CSN: ", 10, 80, 40, 30));
			rfCSNTextField = ComponentUtil.createTextField(50, 85, 560, 20);
			rfCpuPanel.add(rfCSNTextField);

			rfCpuPanel.add(ComponentUtil.createLabel("Response Message: ", 10,
					100, 150, 30));
			rfRespMsgTextArea = ComponentUtil.createTextArea(10, 130, 640, 60);
			rfCpuPanel.add(rfRespMsgTextArea);
			panel.add(rfCpuPanel);
		}

		{
			rfDataPanel = ComponentUtil.createRGroup(null, "Data");
			rfDataPanel.setBounds(5, 210, 680, 200);
			rfDataPanel.setLayout(null);

			rfData1Label = ComponentUtil.createLabel("Data1: ", 10, 20, 60, 30);
			rfDataPanel.add(rfData1Label);
			rfData1TextField = ComponentUtil.createTextField(50, 25, 500, 20,
					false);
			rfDataPanel.add(rfData1TextField);

			rfData2Label = ComponentUtil.createLabel("Data2: ", 10, 50, 60, 30);
			rfDataPanel.add(rfData2Label);
			rfData2TextField = ComponentUtil.createTextField(50, 55, 500, 20,
					false);
			rfDataPanel.add(rfData2TextField);

			rfData3Label = ComponentUtil.createLabel("Data3: ", 10, 80, 60, 30);
			rfDataPanel.add(rfData3Label);
			rfData3TextField = ComponentUtil.createTextField(50, 85, 500, 20,
					false);
			rfDataPanel.add(rfData3TextField);

			rfData4Label = ComponentUtil
					.createLabel("Data4: ", 10, 110, 60, 30);
			rfDataPanel.add(rfData4Label);
			rfData4TextField = ComponentUtil
					.createTextField(50, 115, 500, 20, false);
			rfDataPanel.add(rfData4TextField);

			panel.add(rfDataPanel);
		}
		// Hidden here, but setRFViewsState at the end of initAllViews sets the final visibility
		// from the selected operation.
		rfCpuPanel.setVisible(false);

		tabbedPane.addTab("        RF        ", null, panel, "RF Card Setting");

		// ******************RF Card Panel End******************

		// ******************MSR Test Panel Start******************
		panel = ComponentUtil.createRGroup(null, null);
		panel.setLayout(null);
		contentTa = ComponentUtil.createTextArea(10, 10, 600, 350);
		contentTa.setEnabled(true);
		contentTa.setLineWrap(true);
		panel.add(contentTa);

		// clearBtn is also a TaggedView.Button inside tabbedPane, so initAllViewListener gives it
		// the shared listener as well. Its text "Clear" matches no branch there, so only this
		// inner listener acts on it.
		TaggedView.Button clearBtn = ComponentUtil.createButton("Clear", 300, 370, 100, 40);
		clearBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				contentTa.setText("");
			}
		});
		panel.add(clearBtn);

		tabbedPane.addTab("     MSR Test   ", null, panel, "MSR Test");
		// ******************MSR Test Panel End******************

		tabbedPane.setBounds(new Rectangle(0, 0, 700, 480));
		add(tabbedPane);

		// The texts of these buttons must match the strings tested in actionLisener exactly.
		rightPanel = new JPanel();
		rightPanel.setLayout(null);

		loadBtn = new TaggedView.Button("Load");
		loadBtn.setBounds(20, 20, 80, 30);
		rightPanel.add(loadBtn);

		storeBtn = new TaggedView.Button("Store");
		storeBtn.setBounds(20, 60, 80, 30);
		rightPanel.add(storeBtn);

		readBtn = new TaggedView.Button("Read");
		readBtn.setBounds(20, 100, 80, 30);
		rightPanel.add(readBtn);

		writeBtn = new TaggedView.Button("Write");
		writeBtn.setBounds(20, 140, 80, 30);
		rightPanel.add(writeBtn);

		normalBtn = new TaggedView.Button("Normal");
		normalBtn.setBounds(20, 180, 80, 30);
		rightPanel.add(normalBtn);

		testBtn = new TaggedView.Button("Test");
		testBtn.setBounds(20, 220, 80, 30);
		rightPanel.add(testBtn);

		restoreBtn = new TaggedView.Button("Restore");
		restoreBtn.setBounds(20, 260, 80, 30);
		rightPanel.add(restoreBtn);

		versionBtn = new TaggedView.Button("Version");
		versionBtn.setBounds(20, 300, 80, 30);
		rightPanel.add(versionBtn);

		exitBtn = new TaggedView.Button("Exit");
		exitBtn.setBounds(20, 340, 80, 30);
		rightPanel.add(exitBtn);

		rightPanel.setBounds(690, 0, 290, 480);
		add(rightPanel);

		// Must run after every widget exists; a component created later would get no listener.
		initAllViewListener();

		setRFViewsState();
	}

	/**
	 * Searches the whole tab tree and returns the selection state of the first radio button whose
	 * text equals MSRConstants.keyArr[0]. It returns false when no such button exists, which the
	 * RF calls then take as key B.
	 */
	private boolean isKeyASelected() {
		List<TaggedView.RadioButton> rbtnLst = ComponentUtil.findViews(TaggedView.RadioButton.class, tabbedPane);
		for (TaggedView.RadioButton rbtn : rbtnLst) {
			if (rbtn.getText().equals(MSRConstants.keyArr[0])) {
				return rbtn.isSelected();
			}
		}
		return false;
	}

	/**
	 * Attaches the one shared ActionListener to every TaggedView.RadioButton in the tabs and to
	 * every TaggedView.Button in the tabs and the right panel. Item listeners go only to the three
	 * track-enable boxes and the four combos named below.
	 */
	private void initAllViewListener() {
		List<TaggedView.RadioButton> rbtnLst = ComponentUtil.findViews(TaggedView.RadioButton.class, tabbedPane);
		for (TaggedView.RadioButton rbtn : rbtnLst) {
			rbtn.addActionListener(actionLisener);
		}

		List<TaggedView.Button> btnLst = ComponentUtil.findViews(TaggedView.Button.class, rightPanel);
		for (TaggedView.Button btn : btnLst) {
			btn.addActionListener(actionLisener);
		}

		btnLst = ComponentUtil.findViews(TaggedView.Button.class, tabbedPane);
		for (TaggedView.Button btn : btnLst) {
			btn.addActionListener(actionLisener);
		}

		isoEnable1CBox.addItemListener(itemListener);
		isoEnable2CBox.addItemListener(itemListener);
		isoEnable3CBox.addItemListener(itemListener);

		iButtonAttachComboBox.addItemListener(itemListener);
		iButtonRemoveComboBox.addItemListener(itemListener);

		rfOperationComboBox.addItemListener(itemListener);
		rfBlockNumComboBox.addItemListener(itemListener);
	}

	/**
	 * Compares classes exactly, so a subclass of TaggedView.Button or TaggedView.RadioButton falls
	 * through both branches. Command buttons are matched by exact label text. A radio button whose
	 * text is the first key label opens a modal AsciiDialog for that button, and one whose text is
	 * the second key label opens a modal CodeDialog; any other radio text does nothing here.
	 */
	private ActionListener actionLisener = new ActionListener() {
		public void actionPerformed(ActionEvent event) {
			Object obj = event.getSource();
			if (obj.getClass() == TaggedView.Button.class) {
				TaggedView.Button btn = (TaggedView.Button) obj;
				String txt = btn.getText();
				if (txt.equals("Load")) {
					doLoad(btn);
				} else if (txt.equals("Store")) {
					doStore(btn);
				} else if (txt.equals("Read")) {
					doRead(btn);
				} else if (txt.equals("Write")) {
					doWrite(btn);
				} else if (txt.equals("Normal")) {
					doNormal(btn);
				} else if (txt.equals("Test")) {
					doTest(btn);
				} else if (txt.equals("Restore")) {
					doRestore(btn);
				} else if (txt.equals("Version")) {
					doVersion(btn);
				} else if (txt.equals("Exit")) {
					System.exit(0);
				} else if (txt.equals("IC Power Up")) {
					doIcPowerup(btn);
				} else if (txt.equals("IC Power Down")) {
					doIcPowerdown(btn);
				} else if (txt.equals("APDU Send")) {
					doApduSend(btn);
				} else if (txt.equals("Find Cards")) {
					doRfFindCards(btn);
				} else if (txt.equals("RF OK")) {
					doRfOk(btn);
				} else if (txt.equals("RF Send")) {
					doRfSend(btn);
				} else if (txt.equals("RF Reset")) {
					doRfReset(btn);
				}
			} else if (obj.getClass() == TaggedView.RadioButton.class) {
				TaggedView.RadioButton rbtn = (TaggedView.RadioButton) obj;
				String txt = rbtn.getText();
				boolean asciiFlag = txt.equals(ComponentUtil.keyArr[0]);
				boolean codeFlag = txt.equals(ComponentUtil.keyArr[1]);
				if (asciiFlag) {
					AsciiDialog dlg = new AsciiDialog(MainFrame.this, true, rbtn);
					dlg.show();
				}
				if (codeFlag) {
					CodeDialog dlg = new CodeDialog(MainFrame.this, true, rbtn);
					dlg.show();
				}
			}
		}
	};

	// key radio buttons per layer number: ASCII first, Code second
	public static Map<Integer, List<TaggedView.RadioButton>> rbtnMap = new HashMap<Integer, List<TaggedView.RadioButton>>();

	public static List<ButtonGroup> btngroupLst = new ArrayList<ButtonGroup>();

	/**
	 * Clears the selection of every registered button group, so a following layer N pass can
	 * select only what the device or file reports.
	 */
	private void clearAllRadioButton() {
		for (ButtonGroup group : btngroupLst) {
			group.clearSelection();
		}
	}

	/**
	 * rf reset handler
	 * 
	 * @param btn
	 */
	protected void doRfReset(TaggedView.Button btn) {

		// Both result fields are emptied first, so a failed reset leaves them blank.
		rfCSNTextField.setText("");
		rfRespMsgTextArea.setText("");
		int[] data = RFUtil._doRFResetCard();
		if (data != null) {
			// The first 4 values of the reset reply are shown as the CSN, and everything after
			// them is shown as the response message.
			rfCSNTextField.setText(RFUtil.convert2String(data, 4));
			int[] respData = new int[data.length - 4];
			System.arraycopy(data, 4, respData, 0, data.length - 4);
			rfRespMsgTextArea.setText(RFUtil.convert2String(respData,
					respData.length));
			MessageUtil.showPlainMEssage(this, "CPU Reset Success.");
		} else {
			MessageUtil.showErrorMEssage(this, RFConstants.ERRORMAP
					.get(RFConstants.ERROR_TYPE_RESET));
			return;
		}
	}

	/**
	 * rf send handler
	 * 
	 * @param btn
	 */
	protected void doRfSend(TaggedView.Button btn) {
		// Empties the CSN and response fields, converts the instruction text to values and sends
		// it. A null or empty reply returns quietly, leaving both fields blank and showing no
		// dialog.
		rfCSNTextField.setText("");
		rfRespMsgTextArea.setText("");

		String cosStr = rfCosTextField.getText().toString();
		int[] cosData = RFUtil.convertStringToIntArr(cosStr);
		int[] respData = RFUtil._doRFSendCos(cosData);
		if (respData == null || respData.length < 1) {
			return;
		}
		rfRespMsgTextArea.setText(RFUtil.convert2String(respData,
				respData.length));
	}

	/**
	 * rf execute operation handler
	 * 
	 * @param btn
	 */
	protected void doRfOk(TaggedView.Button btn) {
		// The operation index follows opsArr: 0 version, 1 init, 2 recharge, 3 deduct, 4 balance,
		// 5 block read, 6 block write. Index 7 reaches the default branch and does nothing.
		int id = rfOperationComboBox.getSelectedIndex();
		boolean AFlag = isKeyASelected();
		int sectorNum = rfSectorNumComboBox.getSelectedIndex();
		int blockOfSector = rfBlockNumComboBox.getSelectedIndex();
		// blockOfSector can be 4 when "ALL" is selected. That gives a block one past the sector
		// here, but the ALL branches below recompute it as 4 * sectorNum.
		int blockNum = sectorNum * 4 + blockOfSector;
		// The key is required for every operation and is parsed as hexadecimal, so "FFFFFFFFFFFF"
		// gives 0xFFFFFFFFFFFF. An empty or non-hex key stops the method with an error dialog.
		String str = rfKeyTextField.getText().toString().trim();
		if (RFUtil.isEmpty(str)) {
			MessageUtil.showErrorMEssage(this, "Key Invalid");
			return;
		}
		long key;
		try {
			key = Long.parseLong(str, 16);
		} catch (NumberFormatException e) {
			MessageUtil.showErrorMEssage(this, "Key Invalid");
			return;
		}

		str = rfMoneyTextField.getText().toString();
		// Money is required only for init, recharge and deduct (ids 1 to 3). For the other
		// operations an empty field counts as 0, but non-decimal text still fails.
		if (id > 0 && id < 4 && RFUtil.isEmpty(str)) {
			MessageUtil.showErrorMEssage(this, "Money Invalid");
			return;
		}
		long money;
		try {
			money = RFUtil.isEmpty(str) ? 0L : Long.parseLong(str);
		} catch (NumberFormatException e) {
			MessageUtil.showErrorMEssage(this, "Money Invalid");
			return;
		}

		switch (id) {
		case 0: // version
			// Always reads block 0 whatever sector or block is selected. Values 0 to 3 of the
			// reply are shown as the serial number.
			int[] data = RFUtil._doRFBlockRead(AFlag, 0, key);
			if (data != null) {
				MessageUtil.showPlainMEssage(MainFrame.this, "read block Success");
				// Copies 11 values starting at index 5, so index 4 of the reply is never shown.
				int[] mData = new int[11];
				System.arraycopy(data, 5, mData, 0, 11);
				String showTxt = new StringBuilder("Serial Num: ")
						.append(RFUtil.convert2String(data, 4))
						.append("    Manufacturer Data: ")
						.append(RFUtil.convert2String(mData, 11)).toString();
				rfInfoTextField.setText(showTxt);
			} else {
				MessageUtil.showErrorMEssage(this, RFConstants.ERRORMAP
						.get(RFConstants.ERROR_TYPE_BLOCK_READ));
			}
			break;
		case 1: // wallet init
			int ret = RFUtil._doRFWalletUpdate(RFConstants.CMD_WALLET_INIT,
					AFlag, blockNum, key, money,
					RFConstants.ERROR_TYPE_WALLET_INIT);
			if (ret == RFConstants.ERROR_TYPE_OK) {
				MessageUtil.showPlainMEssage(this, "Wallet Init Success");
				// On success, shows the card number that RFConstants.cardNo holds at that point,
				// in upper-case hexadecimal.
				rfInfoTextField.setText(Long.toHexString(RFConstants.cardNo)
						.toUpperCase());
			} else {
				MessageUtil.showErrorMEssage(this, RFConstants.ERRORMAP.get(ret));
			}
			break;
		case 2: // wallet recharge
			ret = RFUtil._doRFWalletUpdate(RFConstants.CMD_WALLET_RECHARGE,
					AFlag, blockNum, key, money,
					RFConstants.ERROR_TYPE_WALLET_RECHARGE);
			if (ret == RFConstants.ERROR_TYPE_OK) {
				MessageUtil.showPlainMEssage(this, "Wallet Recharge Success");
			} else {
				MessageUtil.showErrorMEssage(this, RFConstants.ERRORMAP.get(ret));
			}
			break;
		case 3: // wallet deduct
			ret = RFUtil._doRFWalletUpdate(RFConstants.CMD_WALLET_DEDUCT, AFlag,
					blockNum, key, money, RFConstants.ERROR_TYPE_WALLET_DEDUCT);
			if (ret == RFConstants.ERROR_TYPE_OK) {
				MessageUtil.showPlainMEssage(this, "Wallet Deduct Success");
			} else {
				MessageUtil.showErrorMEssage(this, RFConstants.ERRORMAP.get(ret));
			}
			break;
		case 4: // wallet read balance
			// A result of 0 or more is the balance and goes into the money field. A negative
			// result is narrowed to int and used as the error key.
			long lret = RFUtil._doRFWalletRead(AFlag, blockNum, key);
			if (lret > -1L) {
				MessageUtil.showPlainMEssage(MainFrame.this, "Wallet Read Balance Success");
				rfMoneyTextField.setText(String.valueOf(lret));
			} else {
				MessageUtil.showErrorMEssage(this, RFConstants.ERRORMAP
						.get((int) lret));
			}
			break;
		case 5: // read block
			// With "ALL", all four blocks of the sector are read; sector 3, for example, covers
			// blocks 12 to 15. Only the fourth read decides the message below, so an earlier
			// failed read still shows its text without an error.
			boolean allFlag = (blockOfSector == 4) ? true : false;
			int[] data1 = null;
			if (allFlag) {
				blockNum = 4 * sectorNum;
				data1 = RFUtil._doRFBlockRead(AFlag, blockNum, key);
				rfData1TextField.setText(RFUtil
						.convert2String(data1, 16));

				data1 = RFUtil._doRFBlockRead(AFlag, blockNum + 1, key);
				rfData2TextField.setText(RFUtil
						.convert2String(data1, 16));

				data1 = RFUtil._doRFBlockRead(AFlag, blockNum + 2, key);
				rfData3TextField.setText(RFUtil
						.convert2String(data1, 16));

				data1 = RFUtil._doRFBlockRead(AFlag, blockNum + 3, key);
				rfData4TextField.setText(RFUtil
						.convert2String(data1, 16));
			} else {
				data1 = RFUtil._doRFBlockRead(AFlag, blockNum, key);
				if (!allFlag) {
					rfData1TextField.setText(RFUtil
							.convert2String(data1, 16));
				}
			}
			if (data1 != null) {
				MessageUtil.showPlainMEssage(this, "Read Blocks Data Success");
			} else {
				MessageUtil.showErrorMEssage(this, RFConstants.ERRORMAP
						.get(RFConstants.ERROR_TYPE_BLOCK_READ));
			}
			break;
		case 6: // block write
			// ret is ERROR_TYPE_UNKNOWN until a write result is stored in it. For ALL, only the
			// fourth block's result decides the message; the first three returns are not checked.
			allFlag = blockOfSector == 4 ? true : false;
			int[] writeData = null;
			String dataStr = "";
			ret = RFConstants.ERROR_TYPE_UNKNOWN;
			if (allFlag) {
				blockNum = 4 * sectorNum;
				dataStr = rfData1TextField.getText().toString();
				writeData = RFUtil.convertStringToIntArr(dataStr);
				RFUtil._doRFBlockWrite(AFlag, blockNum, key, writeData);

				dataStr = rfData2TextField.getText().toString();
				writeData = RFUtil.convertStringToIntArr(dataStr);
				RFUtil._doRFBlockWrite(AFlag, blockNum + 1, key, writeData);

				dataStr = rfData3TextField.getText().toString();
				writeData = RFUtil.convertStringToIntArr(dataStr);
				RFUtil._doRFBlockWrite(AFlag, blockNum + 2, key, writeData);

				dataStr = rfData4TextField.getText().toString();
				writeData = RFUtil.convertStringToIntArr(dataStr);
				ret = RFUtil._doRFBlockWrite(AFlag, blockNum + 3, key,
						writeData);
			} else {
				dataStr = rfData1TextField.getText().toString();
				writeData = RFUtil.convertStringToIntArr(dataStr);
				ret = RFUtil._doRFBlockWrite(AFlag, blockNum, key, writeData);
			}
			if (ret == RFConstants.ERROR_TYPE_OK) {
				MessageUtil.showPlainMEssage(MainFrame.this, "Write Block Data Success");
				rfMoneyTextField.setText(String.valueOf(ret));
			} else {
				MessageUtil.showErrorMEssage(this, RFConstants.ERRORMAP.get(ret));
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Clears the info field first, so a failed search leaves it empty. On success, it shows the
	 * card number held in RFConstants.cardNo in upper-case hexadecimal.
	 */
	protected void doRfFindCards(TaggedView.Button btn) {
		rfInfoTextField.setText("");
		int ret = RFUtil._doRFSearchCard();
		if (ret == RFConstants.ERROR_TYPE_OK) {
			MessageUtil.showPlainMEssage(this, "Find All RF Card Success");
			rfInfoTextField
					.setText(Long.toHexString(RFConstants.cardNo).toUpperCase());
		} else {
			MessageUtil.showErrorMEssage(this, RFConstants.ERRORMAP.get(ret));
		}
	}

	/**
	 * The APDU text is trimmed and passed on as-is. Progress and results come back through
	 * dataChangeListener into the IC card text areas.
	 */
	protected void doApduSend(TaggedView.Button btn) {
		String str = iccardApduTextField.getText().toString().trim();
		MSRPacket.protoAPDU(str, dataChangeListener);
	}

	protected void doIcPowerdown(TaggedView.Button btn) {
		MSRPacket.protoICPowerdown(dataChangeListener);
	}

	protected void doIcPowerup(TaggedView.Button btn) {
		MSRPacket.protoICPowerup(dataChangeListener);
	}

	/**
	 * Index 0 is the ASCII button and index 1 the code button. The method returns null when the
	 * layer has no entry or its list does not hold exactly two buttons.
	 */
	private TaggedView.RadioButton getRadioButtonByLayerN(int layern, boolean asciiMode) {
		List<TaggedView.RadioButton> lst = rbtnMap.get(layern);
		if (lst != null && lst.size() == 2) {
			int index = asciiMode ? 0 : 1;
			return lst.get(index);
		}
		return null;
	}

	/**
	 * Checkbox events arrive only from the three track-enable boxes. Each one enables or disables
	 * its track's SS, ES and Enter widgets. Setting these boxes from code, as the update methods
	 * do, fires the same handling.
	 */
	ItemListener itemListener = new ItemListener() {

		@Override
		public void itemStateChanged(ItemEvent e) {
			Object obj = e.getSource();
			if (obj.getClass() == JCheckBox.class) {
				JCheckBox cb = (JCheckBox) obj;
				boolean isChecked = cb.isSelected();
				if (cb == isoEnable1CBox) {
					isoSS1TextField.setEnabled(isChecked);
					isoES1TextField.setEnabled(isChecked);
					isoEnter1CBox.setEnabled(isChecked);
				} else if (cb == isoEnable2CBox) {
					isoSS2TextField.setEnabled(isChecked);
					isoES2TextField.setEnabled(isChecked);
					isoEnter2CBox.setEnabled(isChecked);
				} else if (cb == isoEnable3CBox) {
					isoSS3TextField.setEnabled(isChecked);
					isoES3TextField.setEnabled(isChecked);
					isoEnter3CBox.setEnabled(isChecked);
				}
			} else if (obj.getClass() == JComboBox.class) {
				// A combo selection fires a DESELECTED event and then a SELECTED event. Ignoring
				// the first means each change is handled once.
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				JComboBox combobox = (JComboBox) obj;
				int index = -1;
				int from, length;
				if (combobox == iButtonAttachComboBox) {
					index = iButtonAttachComboBox.getSelectedIndex();
					iButtonAttachFromTextField.setEnabled(index == 4);
					iButtonAttachLengthTextField.setEnabled(index == 4);
					// Each METHOD_OFFSETS entry is a map whose first key is the 1-based start and
					// whose value is the length. Choosing a method refills From and Length with
					// its preset values.
					from = MSRConstants.METHOD_OFFSETS.get(index).keySet().iterator().next();
					length = MSRConstants.METHOD_OFFSETS.get(index).get(from);
					iButtonAttachFromTextField.setText(String.valueOf(from));
					iButtonAttachLengthTextField
							.setText(String.valueOf(length));
				} else if (combobox == iButtonRemoveComboBox) {
					index = iButtonRemoveComboBox.getSelectedIndex();
					iButtonRemoveFromTextField.setEnabled(index == 4);
					iButtonRemoveLengthTextField.setEnabled(index == 4);
					from = MSRConstants.METHOD_OFFSETS.get(index).keySet().iterator().next();
					length = MSRConstants.METHOD_OFFSETS.get(index).get(from);
					iButtonRemoveFromTextField.setText(String.valueOf(from));
					iButtonRemoveLengthTextField
							.setText(String.valueOf(length));
				} else if (combobox == rfOperationComboBox
						|| combobox == rfBlockNumComboBox) {
					// Both RF combos drive the same view update, because the visible fields depend
					// on the operation and on whether "ALL" is the chosen block.
					setRFViewsState();
				}
			}
		}
	};

	private JTextArea contentTa;
	private JPanel rightPanel;

	/**
	 * The last decoded layer 1 parameters. updateMSRLayerNUI overwrites their track enable and
	 * Enter flags in place, so this field must be set before that method runs.
	 */
	private MSRLayerParams.MSRLayer1Params param1;

	protected void doVersion(TaggedView.Button btn) {
		// The version buffer is 512 values. A negative length from protoVersion means failure;
		// otherwise the first len values are decoded as ASCII text.
		int[] configData = new int[512];
		int len = MSRPacket.protoVersion(configData);
		if (len < 0) {
			MessageUtil.showErrorMEssage(this, "Read MSR Version Failed",
					"Version");
			return;
		}
		String ver = CodeUtil.parseAsciiData(configData, len);
		MessageUtil.showPlainMEssage(this,
				"Read MSR Version Success:\n" + ver, "Version");
	}

	protected void doRestore(TaggedView.Button btn) {
		// defaultLayer1Params comes from the widgets as the constructor left them, so Restore
		// writes the initial widget values, not a copy of an earlier device read.
		this.buildMSRLayer1Data(defaultLayer1Params);
		this.buildMSRLayer2Data(defaultLayer2Index);
		// Layers 1 and 2 are rebuilt from the startup defaults, and the layer N data held by
		// MSRProto is cleared before the write, except for the startup reading order. A successful
		// restore then reads the device back so the UI shows what was written.
		MSRProto.clearLayerNDatas();
		MSRProto.buildMSRLayerNData(new MSRLayerParams.MSRLayerNParam(LAYER1_SEQ, false,
				new int[] { defaultSeqIndex }));
		boolean flag = MSRPacket.protoWriteConfig();
		if (!flag) {
			MessageUtil.showErrorMEssage(this, "Restore Failed.", "Restore");
			return;
		}

		MessageUtil.showPlainMEssage(this, "Restore Success", "Restore");

		doRead(readBtn);
	}

	protected void doTest(TaggedView.Button btn) {
		// Passes false to enter test mode; doNormal passes true to leave it.
		boolean flag = MSRPacket.protoTestMode(false);
		if (flag) {
			MessageUtil.showPlainMEssage(this, "Enter test mode Success",
					"Test mode");
		} else {
			MessageUtil.showErrorMEssage(this, "Enter test mode Failed",
					"Test mode");
		}
	}

	protected void doNormal(TaggedView.Button btn) {
		boolean flag = MSRPacket.protoTestMode(true);
		if (flag) {
			MessageUtil.showPlainMEssage(this, "Enter normal mode Success",
					"Normal mode");
		} else {
			MessageUtil.showErrorMEssage(this, "Enter normal mode Failed",
					"Normal mode");
		}
	}

	protected void doWrite(TaggedView.Button btn) {
		// A null result means an error dialog has already been shown, and nothing is sent.
		// Building the parameters also passes the reading-sequence entry to MSRProto as layer N
		// data.
		MSRLayerParams.MSRLayer1Params params = buildMSRLayer1ParamsOrShowError("Write");
		if (params == null)
			return;
		this.buildMSRLayer1Data(params);

		// The language combo index is sent as layer 2.
		int id = isoExpansionsLangComboBox.getSelectedIndex();
		this.buildMSRLayer2Data(id);

		boolean flag = MSRPacket.protoWriteConfig();
		if (flag) {
			MessageUtil.showPlainMEssage(this, "Write MSR Success", "Write");
		} else {
			MessageUtil.showErrorMEssage(this, "Write MSR Failed", "Write");
		}
	}

	protected void doRead(TaggedView.Button btn) {
		// The buffer is sized to MSRPacket.PACKET so that protoReadConfig has room for a full
		// configuration packet.
		int[] configData = new int[MSRPacket.PACKET.length];
		boolean flag = MSRPacket.protoReadConfig(configData);
		if (!flag) {
			MessageUtil.showErrorMEssage(this, "Read MSR Failed", "Read");
			return;
		}

		// The order matters. The raw data is split into layers first, then layer 1 is copied into
		// param1 and the widgets, and only then does the layer N pass run, which reads param1 and
		// changes it.
		MSRProto.deconstructMSRConfigData(configData);

		param1 = MSRProto.resolveMSRLayer1();
		this.updateMSRLayer1UI(param1);

		MSRLayerParams.MSRLayer2Params param2 = MSRProto.resolveMSRLayer2();
		this.updateMSRLayer2UI(param2);

		List<MSRLayerParams.MSRLayerNParam> paramns = MSRProto.resolveMSRLayerNs();
		this.updateMSRLayerNUI(paramns);

		MessageUtil.showPlainMEssage(this, "Read MSR Success", "Read");
		return;
	}

	protected void doStore(TaggedView.Button btn) {

		// This local variable shadows the param1 field, so storing does not change the parameters
		// that updateMSRLayerNUI uses.
		MSRLayerParams.MSRLayer1Params param1 = buildMSRLayer1ParamsOrShowError("Store");
		if (param1 == null)
			return;
		// MSRFileUtil is filled before the chooser opens, so a cancelled dialog still leaves these
		// parameters set and layer 1 data already built in MSRProto, though no file is written.
		MSRFileUtil.setParam1(param1);
		this.buildMSRLayer1Data(param1);

		MSRFileUtil.setParam2(new MSRLayerParams.MSRLayer2Params(isoExpansionsLangComboBox
				.getSelectedIndex()));

		// Layer N entries come from MSRProto's current data, not straight from the radio buttons.
		MSRFileUtil.setParamns(MSRProto.resolveMSRLayerNs());

		JFileChooser fileChooser = new JFileChooser();
		// Only a directory can be chosen. Its path gets ".dat" appended when it does not already
		// end with "dat", so choosing "cfg" gives "cfg.dat".
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setDialogTitle("Store Config File");
		fileChooser.setFileFilter(filefilter);
		int returnVal = fileChooser.showSaveDialog(this);
		File file = null;
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			file = fileChooser.getSelectedFile();
			String ext = filefilter.getExtensions()[0];
			if (!file.getName().endsWith(ext)) {
				file = new File(new StringBuilder(file.getAbsolutePath())
						.append(".").append(ext).toString());
			}
		}

		if (file == null) {
			return;
		}
		MSRFileUtil.writeParams(file.getAbsolutePath());
	}

	/**
	 * Shared by Load and Store. getExtensions()[0] is "dat", which doStore appends to the chosen
	 * path.
	 */
	FileNameExtensionFilter filefilter = new FileNameExtensionFilter(
			"dat file", "dat");

	protected void doLoad(TaggedView.Button btn) {

		JFileChooser fileChooser = new JFileChooser();
		fileChooser.setDialogTitle("Load Config File");
		fileChooser.setFileFilter(filefilter);
		int returnVal = fileChooser.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File file = fileChooser.getSelectedFile();
			// A chosen file that does not exist ends the load quietly.
			if (!file.exists()) {
				return;
			}
			System.out.println(file.getAbsolutePath());
			MSRFileUtil.readParams(file.getAbsolutePath());
			// Reads the parameters back from MSRFileUtil after readParams has filled them.
			this.updateUI();
		} else {
			System.out.println("load: File access cancelled by user.");
		}
	}

	public static void main(String[] args) {
		// The device identifiers are set up before the frame is built, so that any command sent
		// from the window has them.
		USBOp.initVidAndPid();
		new MainFrame().setVisible(true);
	}

	public MainFrame() {
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setTitle("MSR Configuration V0.2");
		setBounds(400, 150, 800, 480);
		setResizable(false);
		// The null layout is needed because every child is positioned with setBounds.
		setLayout(null);
		setIconImage(Toolkit.getDefaultToolkit().getImage(
				getClass().getResource("/icon.png")));
		initAllViews();
		// Runs after initAllViews so that the defaults are the freshly built widget values.
		// buildMSRLayer1Params also records the reading-sequence layer N entry in MSRProto at this
		// point.
		defaultLayer1Params = this.buildMSRLayer1Params();
		defaultLayer2Index = isoExpansionsLangComboBox.getSelectedIndex();
		defaultSeqIndex = isoExpansionsSeqComboBox.getSelectedIndex();
	}

	/**
	 * Calls are expected in send, receive, flag order. dataSndChanged clears the received-data
	 * area and restarts the message area, and dataRcvChanged appends to whatever the message area
	 * holds.
	 */
	MSRDataChangeListener dataChangeListener = new MSRDataChangeListener() {
		@Override
		public void dataSndChanged(String str) {
			iccardReceiveTextArea.setText("");
			iccardMessageTextArea.setText(new StringBuilder("Send Data: \n")
					.append(str).toString());
		}

		@Override
		public void dataRcvChanged(String str) {
			String tmpStr = iccardMessageTextArea.getText().toString();

			iccardMessageTextArea.setText(new StringBuilder(tmpStr)
					.append(" \n").append("Received Data: \n").append(str)
					.toString());
		}

		@Override
		public void dataFlagChanged(String str) {
			iccardReceiveTextArea.setText(new StringBuilder(
					"Response code: \n").append(str).toString());
		}
	};

	// layer number that holds the reading sequence
	public static final int LAYER1_SEQ = 14;

	/**
	 * Passes the layer 2 index, currently the language combo index, to MSRProto.
	 */
	private void buildMSRLayer2Data(int id) {
		MSRProto.buildMSRLayer2Data(id);
	}

	private void updateMSRLayer2UI(MSRLayerParams.MSRLayer2Params param2) {
		// The stored index selects the language entry directly, so it has to lie within the
		// combo's range.
		isoExpansionsLangComboBox.setSelectedIndex(param2.index);
	}

	public void updateMSRLayerNUI(List<MSRLayerParams.MSRLayerNParam> paramns) {
		// A null or empty list returns before the radio groups are cleared, so earlier selections
		// stay visible.
		if (paramns == null || paramns.size() < 1)
			return;

		clearAllRadioButton();
		TaggedView.RadioButton btn = null;
		for (MSRLayerParams.MSRLayerNParam paramn : paramns) {
			// The reading-sequence entry keeps the combo index in data[0]. That index selects a
			// SEQUNCE string of three track numbers joined by "-", which the code splits and
			// parses.
			if (paramn.n == LAYER1_SEQ) {
				isoExpansionsSeqComboBox.setSelectedIndex(paramn.data[0]);
				int card1 = 0, card2 = 0, card3 = 0;
				String seqStr = MSRConstants.SEQUNCE[paramn.data[0]];
				String[] strs = seqStr.split("-");
				card1 = Integer.parseInt(strs[0]);
				card2 = Integer.parseInt(strs[1]);
				card3 = Integer.parseInt(strs[2]);

				// flagArrs[k] holds the flags of the track read k-th. Bit 2 is the Enter flag, and
				// bits 0 and 1 mean enabled when either is set. For example, 0x05 sets both Enter
				// and enabled, and 0x04 sets Enter with the track disabled. With a sequence of
				// 2-1-3, flagArrs[0] goes to track 2.
				if (card1 == 1) {
					param1.card1EnterFlag = ((MSRProto.flagArrs[0] >> 2) & 0x01) == 1 ? true
							: false;
					param1.card1EnableFlag = (MSRProto.flagArrs[0] & 0x03) != 0 ? true
							: false;
				} else if (card1 == 2) {
					param1.card2EnterFlag = ((MSRProto.flagArrs[0] >> 2) & 0x01) == 1 ? true
							: false;
					param1.card2EnableFlag = (MSRProto.flagArrs[0] & 0x03) != 0 ? true
							: false;
				} else if (card1 == 3) {
					param1.card3EnterFlag = ((MSRProto.flagArrs[0] >> 2) & 0x01) == 1 ? true
							: false;
					param1.card3EnableFlag = (MSRProto.flagArrs[0] & 0x03) != 0 ? true
							: false;
				}
				if (card2 == 1) {
					param1.card1EnterFlag = ((MSRProto.flagArrs[1] >> 2) & 0x01) == 1 ? true
							: false;
					param1.card1EnableFlag = (MSRProto.flagArrs[1] & 0x03) != 0 ? true
							: false;
				} else if (card2 == 2) {
					param1.card2EnterFlag = ((MSRProto.flagArrs[1] >> 2) & 0x01) == 1 ? true
							: false;
					param1.card2EnableFlag = (MSRProto.flagArrs[1] & 0x03) != 0 ? true
							: false;
				} else if (card2 == 3) {
					param1.card3EnterFlag = ((MSRProto.flagArrs[1] >> 2) & 0x01) == 1 ? true
							: false;
					param1.card3EnableFlag = (MSRProto.flagArrs[1] & 0x03) != 0 ? true
							: false;
				}
				if (card3 == 1) {
					param1.card1EnterFlag = ((MSRProto.flagArrs[2] >> 2) & 0x01) == 1 ? true
							: false;
					param1.card1EnableFlag = (MSRProto.flagArrs[2] & 0x03) != 0 ? true
							: false;
				} else if (card3 == 2) {
					param1.card2EnterFlag = ((MSRProto.flagArrs[2] >> 2) & 0x01) == 1 ? true
							: false;
					param1.card2EnableFlag = (MSRProto.flagArrs[2] & 0x03) != 0 ? true
							: false;
				} else if (card3 == 3) {
					param1.card3EnterFlag = ((MSRProto.flagArrs[2] >> 2) & 0x01) == 1 ? true
							: false;
					param1.card3EnableFlag = (MSRProto.flagArrs[2] & 0x03) != 0 ? true
							: false;
				}

				// Selecting these boxes fires itemListener, which enables or disables each track's
				// sentinel fields to match.
				isoEnable1CBox.setSelected(param1.card1EnableFlag);
				isoEnable2CBox.setSelected(param1.card2EnableFlag);
				isoEnable3CBox.setSelected(param1.card3EnableFlag);

				isoEnter1CBox.setSelected(param1.card1EnterFlag);
				isoEnter2CBox.setSelected(param1.card2EnterFlag);
				isoEnter3CBox.setSelected(param1.card3EnterFlag);
			} else {
				// Only the low four bits choose the radio-button group, e.g. n = 0x1A gives layer
				// 10. ASCII entries keep their decoded text in the value tag and code entries keep a
				// list of strings in the same tag.
				btn = this.getRadioButtonByLayerN(paramn.n & 0x0f,
						paramn.asciiMode);
				btn.setSelected(true);
				if (paramn.asciiMode) {
					String str = CodeUtil.parseAsciiData(paramn.data,
							paramn.data.length);
					btn.setTag(TaggedView.ID_TAG_VALUE, str);
				} else {
					List<String> strLst = CodeUtil.parseCodeData(paramn.data);
					btn.setTag(TaggedView.ID_TAG_VALUE, strLst);
				}
			}
		}
	}

	/** As buildMSRLayer1Params, or null after an error message when a field can't be read. */
	private MSRLayerParams.MSRLayer1Params buildMSRLayer1ParamsOrShowError(String title) {
		try {
			return buildMSRLayer1Params();
		} catch (IndexOutOfBoundsException | NumberFormatException e) {
			// an empty sentinel field, or a From or Length that is not a number
			MessageUtil.showErrorMEssage(this, "Sentinel, From or Length Invalid", title);
			return null;
		}
	}

	/**
	 * Reads every ISO, JIS2 and iButton widget into one layer 1 parameter object. The sequence
	 * index selects a SEQUNCE string, and its three "-" separated numbers become card1, card2 and
	 * card3. Any exception is thrown before the sequence entry is recorded, so a failed build
	 * records nothing.
	 */
	private MSRLayerParams.MSRLayer1Params buildMSRLayer1Params() {
		int id;
		id = isoExpansionsSeqComboBox.getSelectedIndex();
		int card1 = 0, card2 = 0, card3 = 0;
		String seqStr = MSRConstants.SEQUNCE[id];
		String[] strs = seqStr.split("-");
		card1 = Integer.parseInt(strs[0]);
		card2 = Integer.parseInt(strs[1]);
		card3 = Integer.parseInt(strs[2]);

		boolean card1EnableFlag = isoEnable1CBox.isSelected();
		boolean card2EnableFlag = isoEnable2CBox.isSelected();
		boolean card3EnableFlag = isoEnable3CBox.isSelected();

		char ch1ss, ch1es, ch2ss, ch2es, ch3ss, ch3es;
		// Only the first character of each start/end sentinel field is used. An empty field has no
		// first character to read; buildMSRLayer1ParamsOrShowError shows an error for it.
		ch1ss = isoSS1TextField.getText().toString().toCharArray()[0];
		ch1es = isoES1TextField.getText().toString().toCharArray()[0];
		ch2ss = isoSS2TextField.getText().toString().toCharArray()[0];
		ch2es = isoES2TextField.getText().toString().toCharArray()[0];
		ch3ss = isoSS3TextField.getText().toString().toCharArray()[0];
		ch3es = isoES3TextField.getText().toString().toCharArray()[0];

		boolean beepFlag = isoExpansionsBeepCBox.isSelected();
		boolean ibmFlag = isoExpansionsIBMCBox.isSelected();
		// The device flag is the inverse of the "Output Data For Any Valid Track" box, and
		// updateMSRLayer1UI inverts it back.
		boolean checkFormatFlag = !isoExpansionsDataCBox.isSelected();
		// These two flags are fixed and do not come from any widget.
		boolean usbModeFlag = true;
		boolean newFlag = false;

		boolean card1EnterFlag = isoEnter1CBox.isSelected();
		boolean card2EnterFlag = isoEnter2CBox.isSelected();
		boolean card3EnterFlag = isoEnter3CBox.isSelected();

		int iButtonOnOffsetStart, iButtonOnOffsetType, iButtonOnOffsetLen;
		boolean iButtonOnBeepFlag;
		int iButtonOffOffsetStart, iButtonOffOffsetType, iButtonOffOffsetLen;
		boolean iButtonOffBeepFlag;

		// From and Length are entered 1-based and stored 0-based; a From of 1 becomes 0 and a
		// Length of 16 becomes 15. Non-numeric text throws NumberFormatException here.
		iButtonOnOffsetStart = Integer.parseInt(iButtonAttachFromTextField
				.getText().toString()) - 1;
		iButtonOnOffsetType = iButtonAttachComboBox.getSelectedIndex();
		iButtonOnOffsetLen = Integer.parseInt(iButtonAttachLengthTextField
				.getText().toString()) - 1;
		iButtonOnBeepFlag = iButtonAttachBeepCBox.isSelected();

		iButtonOffOffsetStart = Integer.parseInt(iButtonRemoveFromTextField
				.getText().toString()) - 1;
		iButtonOffOffsetType = iButtonRemoveComboBox.getSelectedIndex();
		iButtonOffOffsetLen = Integer.parseInt(iButtonRemoveLengthTextField
				.getText().toString()) - 1;
		iButtonOffBeepFlag = iButtonRemoveBeepCBox.isSelected();

		char iButtonss, iButtones, jis2ss, jis2es;
		iButtonss = iButtonSSTextField.getText().toString().toCharArray()[0];
		iButtones = iButtonESTextField.getText().toString().toCharArray()[0];
		jis2ss = jis2SSTextField.getText().toString().toCharArray()[0];
		jis2es = jis2ESTextField.getText().toString().toCharArray()[0];

		MSRLayerParams.MSRLayer1Params params = new MSRLayerParams.MSRLayer1Params(ch1ss, ch1es, ch2ss, ch2es, ch3ss, ch3es, beepFlag, ibmFlag,
				checkFormatFlag, usbModeFlag, newFlag, card1, card1EnterFlag, card2, card2EnterFlag, card3,card3EnterFlag,
				iButtonOnOffsetStart, iButtonOnOffsetType, iButtonOnOffsetLen, iButtonOnBeepFlag, iButtonOffOffsetStart,
				iButtonOffOffsetType, iButtonOffOffsetLen, iButtonOffBeepFlag, iButtonss, iButtones, jis2ss, jis2es,
				card1EnableFlag, card2EnableFlag, card3EnableFlag);

		// the reading sequence is stored as its own layer N entry
		MSRLayerParams.MSRLayerNParam paramn = new MSRLayerParams.MSRLayerNParam(LAYER1_SEQ, false,
				new int[] { id });
		// This side effect happens on every call, including the one in the constructor.
		MSRProto.buildMSRLayerNData(paramn);

		return params;
	}

	private void buildMSRLayer1Data(MSRLayerParams.MSRLayer1Params params) {
		MSRProto.buildMSRLayer1Data(params);
	}

	/**
	 * Returns the position of the exact sequence string, or -1 when no SEQUNCE entry matches.
	 */
	private int getSeqIndex(String str) {
		for (int n = 0; n < MSRConstants.SEQUNCE.length; ++n) {
			if (str.equals(MSRConstants.SEQUNCE[n])) {
				return n;
			}
		}
		return -1;
	}

	private void updateMSRLayer1UI(MSRLayerParams.MSRLayer1Params param1) {
		// Keeps only the low two bits of each card value before matching, so 5 is read as 1. A
		// string with no match gives index -1, which clears the combo selection.
		String seqStr = new StringBuilder(String.valueOf(param1.card1 & 0x03))
				.append("-").append(param1.card2 & 0x03).append("-")
				.append(param1.card3 & 0x03).toString();
		int seqIndex = getSeqIndex(seqStr);
		isoExpansionsSeqComboBox.setSelectedIndex(seqIndex);

		isoEnable1CBox.setSelected(param1.card1EnableFlag);
		isoEnable2CBox.setSelected(param1.card2EnableFlag);
		isoEnable3CBox.setSelected(param1.card3EnableFlag);

		isoSS1TextField.setText(String.valueOf(param1.ch1ss));
		isoES1TextField.setText(String.valueOf(param1.ch1es));
		isoSS2TextField.setText(String.valueOf(param1.ch2ss));
		isoES2TextField.setText(String.valueOf(param1.ch2es));
		isoSS3TextField.setText(String.valueOf(param1.ch3ss));
		isoES3TextField.setText(String.valueOf(param1.ch3es));

		isoExpansionsBeepCBox.setSelected(param1.beepFlag);
		isoExpansionsIBMCBox.setSelected(param1.ibmFlag);
		isoExpansionsDataCBox.setSelected(!param1.checkFormatFlag);

		isoEnter1CBox.setSelected(param1.card1EnterFlag);
		isoEnter2CBox.setSelected(param1.card2EnterFlag);
		isoEnter3CBox.setSelected(param1.card3EnterFlag);

		// The combo is set before From and Length. The selection event first fills in the method's
		// preset offsets, and the stored values written next replace them.
		iButtonAttachComboBox.setSelectedIndex(param1.iButtonOnOffsetType);
		// Adds 1 back to the stored 0-based offsets; a stored 0 and 15 show as 1 and 16.
		iButtonAttachFromTextField
				.setText(String.valueOf(param1.iButtonOnOffsetStart + 1));
		iButtonAttachLengthTextField
				.setText(String.valueOf(param1.iButtonOnOffsetLen + 1));
		iButtonAttachBeepCBox.setSelected(param1.iButtonOnBeepFlag);

		iButtonRemoveComboBox.setSelectedIndex(param1.iButtonOffOffsetType);
		iButtonRemoveFromTextField
				.setText(String.valueOf(param1.iButtonOffOffsetStart + 1));
		iButtonRemoveLengthTextField
				.setText(String.valueOf(param1.iButtonOffOffsetLen + 1));
		iButtonRemoveBeepCBox.setSelected(param1.iButtonOffBeepFlag);

		iButtonSSTextField.setText(String.valueOf(param1.iButtonss));
		iButtonESTextField.setText(String.valueOf(param1.iButtones));

		jis2SSTextField.setText(String.valueOf(param1.jis2ss));
		jis2ESTextField.setText(String.valueOf(param1.jis2es));
	}

	/**
	 * Fills the widgets from the parameters last loaded by MSRFileUtil, in the same layer 1, layer
	 * 2, layer N order as doRead, and replaces param1 with the loaded value.
	 */
	public void updateUI() {
		param1 = MSRFileUtil.getParam1();
		this.updateMSRLayer1UI(param1);

		this.updateMSRLayer2UI(MSRFileUtil.getParam2());

		this.updateMSRLayerNUI(MSRFileUtil.getParamns());
	}

	/**
	 * Adjusts the RF tab for the selected operation. The money field is shown for ids 1 to 4 but
	 * left read-only for 4, because balance writes its result there.
	 */
	private void setRFViewsState() {
		int operationId = rfOperationComboBox.getSelectedIndex();
		if (operationId < 5) {
			rfMoneyTextField.setEnabled(!(operationId == 4 || operationId == 0));
			rfMoneyTextField.setVisible(operationId > 0 ? true : false);
			rfMoneyLabel.setVisible(operationId > 0 ? true : false);
			// Selecting block 0 before removing "ALL" keeps the selection off the entry being
			// removed. The selection change can re-enter this method through itemListener, and
			// removing an "ALL" that is already gone has no effect.
			if (rfBlockNumComboBoxModel.getSize() >= 5) {
				rfBlockNumComboBox.setSelectedIndex(0);
				rfBlockNumComboBoxModel.removeElement("ALL");
			}
		} else if (operationId < 7) {
			// Block read and write add "ALL" once as the fifth entry. Data fields 2 to 4 appear
			// only when "ALL" (index 4) is selected.
			if (rfBlockNumComboBoxModel.getSize() < 5) {
				rfBlockNumComboBoxModel.addElement("ALL");
			}
			rfMoneyTextField.setVisible(false);
			rfMoneyLabel.setVisible(false);
			int blockId = rfBlockNumComboBox.getSelectedIndex();
			rfData2TextField.setVisible(blockId == 4 ? true : false);
			rfData3TextField.setVisible(blockId == 4 ? true : false);
			rfData4TextField.setVisible(blockId == 4 ? true : false);
			rfData2Label.setVisible(blockId == 4 ? true : false);
			rfData3Label.setVisible(blockId == 4 ? true : false);
			rfData4Label.setVisible(blockId == 4 ? true : false);

			// The data fields can be edited only for block write; for block read they just display
			// what was read.
			if (operationId == 6) {
				rfData1TextField.setEnabled(true);

				rfData2TextField.setEnabled(true);
				rfData3TextField.setEnabled(true);
				rfData4TextField.setEnabled(true);

			} else {
				rfData1TextField.setEnabled(false);
				rfData2TextField.setEnabled(false);
				rfData3TextField.setEnabled(false);
				rfData4TextField.setEnabled(false);
			}
		}

		// The Data panel is shown only for block operations and the CPU panel only for index 7, so
		// ids 0 to 4 show neither.
		rfDataPanel.setVisible(operationId == 5 || operationId == 6);
		rfCpuPanel.setVisible(operationId == 7);
	}

}
