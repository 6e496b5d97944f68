/*
 * Stand-in for the card reader and its native driver library "hid" (libhid.so), which
 * com.misalia.msr.hid.USBOp binds with JNA. These machines have no reader, so this library plays
 * one in memory: it answers the packets that MSRPacket and RFPacket build, and its RF module has
 * one Mifare 1K (S50) type card in its field, which also answers as an ISO 14443 type A CPU card.
 * Its state lives for the life of the process. It is not the reader's firmware.
 *
 * A packet, request and reply alike: [0] report id 0x08, [1] command, [2..3] data length
 * big-endian, data from [4]; each value a byte. The reply is written into the caller's array,
 * which must have room for it, and its length is returned.
 */
#include <string.h>

#define READER_VID 0x10C4
#define READER_PID 0x84A2
#define ERR_NO_DEVICE (-11)

#define REPORT_ID 0x08
#define RESP_OK 0x30
#define RESP_FAIL 0x31

#define CMD_IC_POWEROFF 0x25
#define CMD_IC_POWERON 0x26
#define CMD_IC_APDU 0x27
#define CMD_RF 0x28
#define CMD_MSR_READ 0x29
#define CMD_MSR_WRITE 0x2A
#define CMD_VERSION 0x2D
#define CMD_MODEL 0x2E
#define DATA_MSRCONFIG 0x7E

#define PACKET_MAX 9216

static int cur_vid, cur_pid;
static int reader_pid = READER_PID;

/* Layer records [num, len, data...] as MSRProto.constructMSRConfigData writes them. Until the
 * first write they hold the factory config: the values the window starts with. */
static int config[PACKET_MAX] = {
	/* layer 1: sentinels % ? ; ? ; ?, flags beep | check format | USB mode (0x19), tracks 1-2-3
	 * enabled without Enter, iButton From 1 Length 16 (stored 0 and 15) on attach and remove,
	 * iButton ! ?, JIS2 * ? */
	1, 30, '%', '?', ';', '?', ';', '?', 0x19, '1', '2', '3', 0x00, 0x0F, 0x00, 0x0F, '!', '?',
	'*', '?', 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
	/* layer 2: keyboard language 0 */
	2, 1, 0,
	/* layer 14 (MainFrame.LAYER1_SEQ): reading order 0, 1-2-3 */
	14, 1, 0 };
static int config_len = 38;

static const char version[] = "HID stand-in V1.0";

static const int ic_atr[] = { 0x3B, 0x02, 0x14, 0x50 };
static int ic_powered;

/* ---------------- the RF module and its card ---------------- */

#define RF_PREFIX 0x02
#define RF_SUFFIX 0x03
#define RF_INSERT 0x10
#define RF_STATUS_FAIL 0x01
#define RF_CONTENT_MAX 512

#define BLOCKS 64

/* serial number low byte first; the 0x03 in it is sent escaped */
static const int serial[4] = { 0x5E, 0x03, 0x3C, 0x2B };
/* answer to select: TL T0 TA TB TC, one historical byte */
static const int ats[] = { 0x06, 0x75, 0x77, 0x81, 0x02, 0x80 };

static int card[BLOCKS][16];
static int card_made;
static int field, type_a, halted, ready, selected, cpu_active;
static int auth_sector = -1;
static int backup[16], has_backup;

static void make_card(void)
{
	static const int trailer[16] = { 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0x07, 0x80, 0x69,
		0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF };
	static const int maker[] = { 0x08, 0x04, 0x00, 0x62, 0x63, 0x64, 0x65, 0x66, 0x67, 0x68, 0x69 };
	int i;
	for (i = 3; i < BLOCKS; i += 4)
		memcpy(card[i], trailer, sizeof(trailer));
	memcpy(card[0], serial, sizeof(serial));
	card[0][4] = serial[0] ^ serial[1] ^ serial[2] ^ serial[3];
	memcpy(card[0] + 5, maker, sizeof(maker));
	card_made = 1;
}

/* the card leaves the selected state: it must be searched again */
static void card_idle(void)
{
	ready = selected = cpu_active = 0;
	auth_sector = -1;
}

static int authenticated(int block)
{
	return selected && block >= 0 && block < BLOCKS && block / 4 == auth_sector;
}

/* block 0, the serial number and manufacturer bytes, is read only */
static int writable(int block)
{
	return block != 0 && authenticated(block);
}

/* value block: value, its inverse, value (4 bytes each, low first), then addr ~addr addr ~addr */
static int is_value(const int *blk)
{
	int i;
	for (i = 0; i < 4; i++)
		if (blk[i] != blk[i + 8] || blk[i] != (~blk[i + 4] & 0xFF))
			return 0;
	return blk[12] == blk[14] && blk[13] == blk[15] && blk[12] == (~blk[13] & 0xFF);
}

static void set_value(int block, long long value)
{
	int *blk = card[block], i;
	for (i = 0; i < 4; i++) {
		blk[i] = blk[i + 8] = (int) ((value >> (8 * i)) & 0xFF);
		blk[i + 4] = ~blk[i] & 0xFF;
	}
	blk[12] = blk[14] = block;
	blk[13] = blk[15] = ~block & 0xFF;
}

static int le32(const int *d)
{
	return (int) ((unsigned) d[0] | (unsigned) d[1] << 8 | (unsigned) d[2] << 16
			| (unsigned) d[3] << 24);
}

/* Carries out one module command with n data bytes d; fills out and *outn, returns STATUS. */
static int rf_command(int cmd, const int *d, int n, int *out, int *outn)
{
	int i, key_at;
	long long value;
	*outn = 0;
	switch (cmd) {
	case 0x05: /* aerial off / on: the card loses its power with the field */
		if (n < 1)
			return RF_STATUS_FAIL;
		field = d[0] != 0;
		if (!field) {
			card_idle();
			halted = 0;
		}
		return 0;
	case 0x3A: /* type A */
		if (n < 1 || d[0] != 0x41)
			return RF_STATUS_FAIL;
		type_a = 1;
		return 0;
	case 0x46: /* search: 0x52 wakes a sleeping card too, 0x26 only an idle one */
	case 0x53: /* CPU reset: search, select and answer to select */
		if (n < 1 || !field || !type_a || (halted && d[0] != 0x52))
			return RF_STATUS_FAIL;
		card_idle();
		halted = 0;
		if (cmd == 0x46) {
			ready = 1;
			out[0] = 0x04;
			out[1] = 0x00;
			*outn = 2;
			return 0;
		}
		cpu_active = 1;
		memcpy(out, serial, sizeof(serial));
		memcpy(out + 4, ats, sizeof(ats));
		*outn = 4 + (int) (sizeof(ats) / sizeof(ats[0]));
		return 0;
	case 0x47: /* anticollision */
		if (!ready)
			return RF_STATUS_FAIL;
		memcpy(out, serial, sizeof(serial));
		*outn = 4;
		return 0;
	case 0x48: /* select */
		if (!ready || n < 4 || memcmp(d, serial, sizeof(serial)) != 0)
			return RF_STATUS_FAIL;
		selected = 1;
		out[0] = 0x08;
		*outn = 1;
		return 0;
	case 0x4A: /* authenticate: 0x60 key A (trailer bytes 0-5), 0x61 key B (10-15) */
		if (!selected || n < 8 || d[1] >= BLOCKS || (d[0] != 0x60 && d[0] != 0x61))
			return RF_STATUS_FAIL;
		key_at = d[0] == 0x60 ? 0 : 10;
		/* the key comes low byte first; the trailer holds it high byte first */
		for (i = 0; i < 6; i++) {
			if (d[2 + i] != card[d[1] | 3][key_at + 5 - i]) {
				card_idle();
				return RF_STATUS_FAIL;
			}
		}
		auth_sector = d[1] / 4;
		return 0;
	case 0x4B: /* block read */
		if (n < 1 || !authenticated(d[0]))
			return RF_STATUS_FAIL;
		memcpy(out, card[d[0]], sizeof(card[0]));
		*outn = 16;
		return 0;
	case 0x4C: /* block write */
		if (n < 17 || !writable(d[0]))
			return RF_STATUS_FAIL;
		memcpy(card[d[0]], d + 1, sizeof(card[0]));
		return 0;
	case 0x4D: /* wallet init */
		if (n < 5 || !writable(d[0]))
			return RF_STATUS_FAIL;
		set_value(d[0], le32(d + 1));
		return 0;
	case 0x4E: /* wallet read */
		if (n < 1 || !authenticated(d[0]) || !is_value(card[d[0]]))
			return RF_STATUS_FAIL;
		memcpy(out, card[d[0]], 4 * sizeof(int));
		*outn = 4;
		return 0;
	case 0x50: /* wallet recharge */
	case 0x4F: /* wallet deduct */
		if (n < 5 || !writable(d[0]) || !is_value(card[d[0]]))
			return RF_STATUS_FAIL;
		value = le32(card[d[0]]) + (cmd == 0x50 ? 1 : -1) * (long long) le32(d + 1);
		if (value < 0 || value > 0x7FFFFFFF)
			return RF_STATUS_FAIL;
		set_value(d[0], value);
		return 0;
	case 0x51: /* wallet backup 1: a value block to the buffer */
		if (n < 1 || !authenticated(d[0]) || !is_value(card[d[0]]))
			return RF_STATUS_FAIL;
		memcpy(backup, card[d[0]], sizeof(backup));
		has_backup = 1;
		return 0;
	case 0x52: /* wallet backup 2: the buffer to a block of the sector */
		if (n < 1 || !has_backup || !writable(d[0]))
			return RF_STATUS_FAIL;
		set_value(d[0], le32(backup));
		return 0;
	case 0x29: /* sleep */
		card_idle();
		halted = 1;
		return 0;
	case 0x54: /* COS instruction */
		if (n < 1 || !cpu_active)
			return RF_STATUS_FAIL;
		out[0] = 0x90;
		out[1] = 0x00;
		*outn = 2;
		return 0;
	case 0x15: /* internal baud rate */
	case 0x36: /* PSAM baud rate */
	case 0x37: /* PSAM reset */
	case 0x38: /* PSAM COS instruction */
		return 0;
	default:
		return RF_STATUS_FAIL;
	}
}

/* A frame 0x02 ... 0x03 whose content bytes 02, 03 and 10 have a 0x10 before them. Content:
 * ADDR(2) LEN CMD DATA... CRC, LEN the data count + 3, CRC the low byte of the sum. The reply's
 * content is ADDR(2) LEN CMD STATUS DATA... CRC. Returns the reply's frame length, or -1. */
static int rf_frame(const int *frame, int len, int *reply)
{
	int c[RF_CONTENT_MAX], out[RF_CONTENT_MAX], r[RF_CONTENT_MAX];
	int n = 0, outn, rn, i, sum = 0, pos = 0;
	if (len < 2 || frame[0] != RF_PREFIX || frame[len - 1] != RF_SUFFIX || len > RF_CONTENT_MAX)
		return -1;
	for (i = 1; i < len - 1; i++) {
		if (frame[i] == RF_INSERT && i + 1 < len - 1)
			i++;
		c[n++] = frame[i];
	}
	for (i = 0; i < n - 1; i++)
		sum += c[i];
	if (n < 5 || c[2] != n - 2 || c[n - 1] != (sum & 0xFF))
		return -1;
	if (!card_made)
		make_card();

	r[4] = rf_command(c[3], c + 4, n - 5, out, &outn);
	r[0] = c[0];
	r[1] = c[1];
	r[2] = outn + 3;
	r[3] = c[3];
	memcpy(r + 5, out, outn * sizeof(int));
	rn = outn + 5;
	for (i = 0, sum = 0; i < rn; i++)
		sum += r[i];
	r[rn++] = sum & 0xFF;

	reply[pos++] = RF_PREFIX;
	for (i = 0; i < rn; i++) {
		if (r[i] == RF_PREFIX || r[i] == RF_SUFFIX || r[i] == RF_INSERT)
			reply[pos++] = RF_INSERT;
		reply[pos++] = r[i];
	}
	reply[pos++] = RF_SUFFIX;
	return pos;
}

/* ---------------- the library's calls ---------------- */

static int answer(int *datas, int code, const int *data, int len)
{
	datas[0] = REPORT_ID;
	datas[1] = code;
	datas[2] = (len >> 8) & 0xFF;
	datas[3] = len & 0xFF;
	if (len > 0)
		memmove(datas + 4, data, len * sizeof(int));
	return 4 + len;
}

/* Plugs the reader back in under the product id pid, or unplugs it with 0. Only the tests call it. */
void plugReader(int pid)
{
	reader_pid = pid;
}

void setVidAndPid(int jvid, int jpid)
{
	cur_vid = jvid;
	cur_pid = jpid;
}

int sendUSBData(int *datas, int len)
{
	static int req[PACKET_MAX], reply[2 * RF_CONTENT_MAX + 2];
	int cmd, dlen, i;
	if (cur_vid != READER_VID || cur_pid != reader_pid)
		return ERR_NO_DEVICE;
	if (datas == 0 || len < 2 || len > PACKET_MAX)
		return -1;
	cmd = datas[1] & 0xFF;
	dlen = (datas[2] & 0xFF) << 8 | (datas[3] & 0xFF);
	if (dlen > len - 4)
		dlen = len > 4 ? len - 4 : 0;
	for (i = 0; i < dlen; i++)
		req[i] = datas[4 + i] & 0xFF;

	switch (cmd) {
	case CMD_MODEL: /* 0 normal, 1 test */
		return answer(datas, dlen == 1 && req[0] <= 1 ? RESP_OK : RESP_FAIL, 0, 0);
	case CMD_MSR_WRITE:
		if (dlen < 1 || req[0] != DATA_MSRCONFIG)
			return answer(datas, RESP_FAIL, 0, 0);
		config_len = dlen - 1;
		memcpy(config, req + 1, config_len * sizeof(int));
		return answer(datas, RESP_OK, 0, 0);
	case CMD_MSR_READ:
		return answer(datas, RESP_OK, config, config_len);
	case CMD_VERSION:
		for (i = 0; version[i] != 0; i++)
			req[i] = version[i];
		return answer(datas, RESP_OK, req, i);
	case CMD_IC_POWERON:
		ic_powered = 1;
		return answer(datas, RESP_OK, ic_atr, (int) (sizeof(ic_atr) / sizeof(ic_atr[0])));
	case CMD_IC_POWEROFF:
		ic_powered = 0;
		return answer(datas, RESP_OK, 0, 0);
	case CMD_IC_APDU:
		if (!ic_powered || dlen < 4)
			return answer(datas, RESP_FAIL, 0, 0);
		req[0] = 0x90;
		req[1] = 0x00;
		return answer(datas, RESP_OK, req, 2);
	case CMD_RF:
		i = rf_frame(req, dlen, reply);
		return i < 0 ? answer(datas, RESP_FAIL, 0, 0) : answer(datas, RESP_OK, reply, i);
	default:
		return answer(datas, RESP_FAIL, 0, 0);
	}
}
