package com.misalia.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.misalia.msr.hid.ReaderPlug;
import com.misalia.msr.hid.USBOp;
import com.misalia.rf.proto.RFConstants;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The RF tab's jobs through RFUtil, with the reader's stand-in (stubs/hid) loaded. */
class RFUtilTest
{
	private static final long KEY = RFConstants.CMD_KEY_AUTHENTICATION_DATA_DEFAULT_KEY;

	@Test
	void findCardGivesTheSerialNumber()
	{
		assertEquals(0, RFUtil._doRFSearchCard());
		assertEquals(RFConstants.CARD_TYPE_S50, RFConstants.cardType);
		// sent low byte first, with its 03 escaped
		assertEquals(0x2B3C035EL, RFConstants.cardNo);
		assertEquals("5E 03 3C 2B ", RFUtil.convert2String(RFUtil._doRFBlockRead(true, 0, KEY), 4));
	}

	@Test
	void blockWriteThenRead()
	{
		int[] data = RFUtil.convertStringToIntArr("00112233445566778899AABBCCDDEE10");
		assertEquals(0, RFUtil._doRFBlockWrite(true, 9, KEY, data));
		assertArrayEquals(data, RFUtil._doRFBlockRead(false, 9, KEY));
		assertEquals(RFConstants.ERROR_TYPE_BLOCK_INVALID, RFUtil._doRFBlockWrite(true, 0, KEY, data));
	}

	@Test
	void aWrongKeyIsRefused()
	{
		int[] data = new int[16];
		assertEquals(RFConstants.ERROR_TYPE_KEY_AUTH, RFUtil._doRFBlockWrite(true, 10, 0L, data));
		assertNull(RFUtil._doRFBlockRead(true, 10, 0L));
		// the balance shows the same text as every other RF error
		assertEquals("Key Auth Failed", RFConstants.ERRORMAP.get((int) RFUtil._doRFWalletRead(true, 10, 0L)));
	}

	@Test
	void walletInitRechargeDeductAndBalance()
	{
		assertEquals(0, RFUtil._doRFWalletUpdate(RFConstants.CMD_WALLET_INIT, true, 4, KEY, 100, RFConstants.ERROR_TYPE_WALLET_INIT));
		assertEquals(0, RFUtil._doRFWalletUpdate(RFConstants.CMD_WALLET_RECHARGE, true, 4, KEY, 50, RFConstants.ERROR_TYPE_WALLET_RECHARGE));
		assertEquals(0, RFUtil._doRFWalletUpdate(RFConstants.CMD_WALLET_DEDUCT, true, 4, KEY, 30, RFConstants.ERROR_TYPE_WALLET_DEDUCT));
		assertEquals(120, RFUtil._doRFWalletRead(true, 4, KEY));
		// below 0, nothing is deducted
		assertEquals(RFConstants.ERROR_TYPE_WALLET_DEDUCT,
				RFUtil._doRFWalletUpdate(RFConstants.CMD_WALLET_DEDUCT, true, 4, KEY, 121, RFConstants.ERROR_TYPE_WALLET_DEDUCT));
		assertEquals(120, RFUtil._doRFWalletRead(true, 4, KEY));

		assertEquals(RFConstants.ERROR_TYPE_BLOCK_INVALID,
				RFUtil._doRFWalletUpdate(RFConstants.CMD_WALLET_INIT, true, 0, KEY, 100, RFConstants.ERROR_TYPE_WALLET_INIT));
		// a block that is not a value block has no balance
		assertEquals("Wallet Read Failed", RFConstants.ERRORMAP.get((int) RFUtil._doRFWalletRead(true, 13, KEY)));

		// with no card found yet, the search runs first, as in the other operations
		RFConstants.cardType = -1;
		ReaderPlug.INSTANCE.plugReader(0);
		try {
			assertEquals("Close Aerial Failed", RFConstants.ERRORMAP.get((int) RFUtil._doRFWalletRead(true, 4, KEY)));
		} finally {
			ReaderPlug.INSTANCE.plugReader(USBOp.DEFAULT_PID_A2);
		}
	}

	@Test
	void cpuResetThenCos()
	{
		int[] data = RFUtil._doRFResetCard();
		assertArrayEquals(new int[] { 0x5E, 0x03, 0x3C, 0x2B }, Arrays.copyOf(data, 4));
		assertEquals(10, data.length);
		assertArrayEquals(new int[] { 0x90, 0x00 },
				RFUtil._doRFSendCos(RFUtil.convertStringToIntArr("0084000008")));
	}
}
