package com.misalia.rf.proto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class RFPacketTest
{
	@Test
	void contentBytes02And03And10AreEscaped()
	{
		int[] frame = RFPacket.buildConfigData(new RFPacketContent(0x54, new int[] { 0x02, 0x10, 0x03 }));
		// CRC 00 + 00 + 06 + 54 + 02 + 10 + 03 = 6F
		assertArrayEquals(new int[] { 0x02, 0x00, 0x00, 0x06, 0x54, 0x10, 0x02, 0x10, 0x10, 0x10, 0x03, 0x6F,
				0x03 }, frame);
		assertArrayEquals(new int[] { 0x00, 0x00, 0x06, 0x54, 0x02, 0x10, 0x03, 0x6F },
				RFPacket.resolveConfigData(java.util.Arrays.copyOfRange(frame, 1, frame.length - 1)));
		// CRC 05 + 54 + FF + AB = 0x203: its low byte 03 is sent, escaped
		assertArrayEquals(new int[] { 0x02, 0x00, 0x00, 0x05, 0x54, 0xFF, 0xAB, 0x10, 0x03, 0x03 },
				RFPacket.buildConfigData(new RFPacketContent(0x54, new int[] { 0xFF, 0xAB })));
	}
}
