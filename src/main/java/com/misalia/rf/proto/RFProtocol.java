/*
 * Wraps each reader-module command in a static method: it packs the parameter bytes into an
 * RFPacketContent with the command code and hands it to RFPacket.buildConfigDataAndSndRcv, which
 * frames and sends it over USB and returns the unescaped reply or null. Replies are read by
 * position: bytes 0-1 address, 2 length, 3 command, 4 status where 0 means success, data from byte
 * 5, and a final byte that the data copies leave out. Multi-byte values are sent and read least
 * significant byte first. Methods report failure as false, -1 or null, while the baud-rate,
 * backup, sleep and PSAM methods discard the reply.
 */
package com.misalia.rf.proto;

import com.misalia.util.RFUtil;

import java.util.Arrays;

/**
 * 这个类总结了所有的协议类(模块内部协议) 
 */

public class RFProtocol {

	public static void protoSetBaudrateInternal( ){

		int[] param = new int[] {RFConstants.CMD_SET_BAUDRATE_INTERNAL_DATA};

		RFPacketContent packetContent = new RFPacketContent(RFConstants.CMD_SET_BAUDRATE_INTERNAL,
                                                                param);
		// The reply is ignored, so a failed or missing response is not reported to the caller.
		RFPacket.buildConfigDataAndSndRcv(packetContent);

	}	
	
	// 成功返回true, 失败返回false
	public static boolean protoSetAerial(boolean openFlag){
		
		int data = openFlag ? RFConstants.CMD_SET_AERIAL_DATA_OPEN : 
			RFConstants.CMD_SET_AERIAL_DATA_CLOSE;
		int[] param = new int[] { data };
		
		RFPacketContent packetContent = new RFPacketContent(RFConstants.CMD_SET_AERIAL, param);
		
		int[] configData = RFPacket.buildConfigDataAndSndRcv(packetContent);

		// Six bytes is the shortest reply that still holds the status byte at index 4 plus one
		// byte after it; null means the send failed or no reply could be parsed.
		if ((configData == null) || (configData.length < 6)){
			return false;
		}
		// ok
		if (configData[4] == 0){
			return true;
		}
		
		return false;
	}

	public static boolean protoSetModeTypeA(){
		
		int[] param = new int[] {RFConstants.CMD_MODE_TYPEA_DATA};
		
		RFPacketContent packetContent = new RFPacketContent(RFConstants.CMD_MODE_TYPEA, param);
		
		int[] configData = RFPacket.buildConfigDataAndSndRcv(packetContent);

		if ((configData == null) || (configData.length < 6)){
			return false;
		}
		// ok
		if (configData[4] == 0){
			return true;
		}
		
		return false;
	}
	
	
	// 成功: 返回 cardType
	// 失败: 返回-1
	public static int protoSearchCard(boolean allFlag){
		int data = allFlag ? RFConstants.CMD_SEARCH_CARD_DATA_ALL : 
			RFConstants.CMD_SEARCH_CARD_DATA_NOT_SLEEP;
		int[] param = new int[] {data};
		RFPacketContent packetContent = new RFPacketContent(RFConstants.CMD_SEARCH_CARD, param);
		
		int[] configData = RFPacket.buildConfigDataAndSndRcv(packetContent);

		if ((configData == null) || (configData.length < 7)){
			return -1;
		}
		// ok
		if (configData[4] == 0){
			// Type is byte 5 low and byte 6 high: 0x02, 0x00 gives 0x0002, which is CARD_TYPE_S70.
			return (configData[5] | (configData[6] << 8));
		}
		
		return -1;
	}
	
	// 成功：返回 cardNo
	// 失败: 返回-1
	public static long protoAntiCollision( ){
		
		int[] param = new int[] {RFConstants.CMD_ANTI_COLLISION_DATA_SIZE};
		RFPacketContent packetContent = new RFPacketContent(RFConstants.CMD_ANTI_COLLISION, param);
		
		int[] configData = RFPacket.buildConfigDataAndSndRcv(packetContent);

		if ((configData == null) || (configData.length < 9)){
			return -1;
		}
		// ok
		if (configData[4] == 0){
			// Serial bytes 5..8 are joined low first: 0x11, 0x22, 0x33, 0x44 give 0x44332211. The
			// shifts run in int before the result widens to long.
			return configData[8] << 24 | configData[7] << 16 | configData[6] << 8 | configData[5];
		}
		return -1;
	}

	public static int protoSelectCard(long cardNo){
		
		int[] param = new int[4];
		// Splits the serial back into four bytes, lowest first, the reverse of the assembly in
		// protoAntiCollision.
		param[0] = (int) (cardNo & 0xFF);
		param[1] = (int) ((cardNo >> 8) & 0xFF);
		param[2] = (int) ((cardNo >> 16) & 0xFF);
		param[3] = (int) ((cardNo >> 24) & 0xFF);
		
		RFPacketContent packetContent = new RFPacketContent(RFConstants.CMD_SELECT_CARD, param);
		
		int[] configData = RFPacket.buildConfigDataAndSndRcv(packetContent);

		if ((configData == null) || (configData.length < 6)){
			return -1;
		}
		// ok
		if (configData[4] == 0){
			// Returns the first data byte of the reply rather than a status flag.
			return  configData[5]; 
		}
		
		return -1;
	}

	// 成功: 返回true, 失败返回false;
	public static boolean protoKeyAuthentication(boolean AFlag, int cardType, int blockNum, long key){
		// The block range is checked only for the two known card types; any other cardType value
		// skips the check and the block number is sent as given.
		if (cardType == RFConstants.CARD_TYPE_S50){
			if ((blockNum < 0) || (blockNum > RFConstants.CMD_KEY_AUTHENTICATION_DATA_MAX_NUMS_S50)){
				return false;
			}
		} else if (cardType == RFConstants.CARD_TYPE_S70){
			if ((blockNum < 0) || (blockNum > RFConstants.CMD_KEY_AUTHENTICATION_DATA_MAX_NUMS_S70)){
				return false;
			}
		}
		
		int invokeType = AFlag ? RFConstants.CMD_KEY_AUTHENTICATION_DATA_MODE_A : 
								 RFConstants.CMD_KEY_AUTHENTICATION_DATA_MODE_B;
		
		// Payload: key mode, block number, then the key as six bytes lowest first; bits above 48
		// are dropped because the shifts stop at 40.
		int[] param = new int[8];
		param[0] = invokeType;
		param[1] = blockNum;
		param[2] = (int) (key & 0xFF);
		param[3] = (int) ((key >> 8) & 0xFF);
		param[4] = (int) ((key >> 16) & 0xFF);
		param[5] = (int) ((key >> 24) & 0xFF);
		param[6] = (int) ((key >> 32) & 0xFF);
		param[7] = (int) ((key >> 40) & 0xFF);

		RFPacketContent packetContent = new RFPacketContent(RFConstants.CMD_KEY_AUTHENTICATION, param);
		
		int[] configData = RFPacket.buildConfigDataAndSndRcv(packetContent);

		if ((configData == null) || (configData.length < 6)){
			return false;
		}
		// ok
		if (configData[4] == 0){
			return true;
		}
		
		return false;
	}
	
	// 成功: 返回一个byte数组, 代表块中的16个字节, 否则返回null;
	public static int[] protoBlockRead(int blockNum){
		int[] param = new int[] {blockNum};
		
		RFPacketContent packetContent = new RFPacketContent(RFConstants.CMD_BLOCK_READ, param);
		
		int[] configData = RFPacket.buildConfigDataAndSndRcv(packetContent);

		if ((configData == null) || (configData.length < 6)){
			return null;
		}
		// ok
		if (configData[4] == 0){
			// A success status with fewer than 16 data bytes still yields null, so a short reply
			// never returns a partly filled array.
			if (configData.length < 5 + 16){
				return null;
			}
			int[] data = new int[16];
			System.arraycopy(configData, 5, data, 0, 16);
		
			return data;
		}
		
		return null;
	}
	
	// 成功返回true, 失败返回false
	public static boolean protoBlockWrite(int blockNum, int[] writeData){
		
		// 数据大小错误
		if ((writeData == null) || (writeData.length > 16)){
			// Data longer than one 16-byte block is refused; shorter data is padded below.
			return false;
		}
		// 超过扇区位置, 或则为控制块
		if (RFUtil.isWritable(blockNum) == false){
			return false;
		}

		// Block number plus 16 data bytes; the zero fill pads a short writeData, so writing 4
		// bytes sends 12 trailing zeros for the rest of the block.
		int[] param = new int[17];
		Arrays.fill(param, 0);
		param[0] = blockNum;
		
		// 移位处理,数据从param的第二个开始填充
		System.arraycopy(writeData, 0, param, 1, writeData.length);
		
		RFPacketContent packetContent = new RFPacketContent(RFConstants.CMD_BLOCK_WRITE, param);
		
		int[] configData = RFPacket.buildConfigDataAndSndRcv(packetContent);
		// 如果为null,或则长度小于6 认为失败
		if ((configData == null) || (configData.length < 6)){
			return false;
		}
		// ok
		if (configData[4] == 0){
			return true;
		}
		
		return false;
	}
	

	// 成功: 返回true, 失败 返回false;	
	public static boolean protoWalletUpdate(int cmd, int blockNum, long money){
		if (RFUtil.isWritable(blockNum) == false){
			return false;
		}
	
		// Block number then the amount's low 32 bits, lowest first: 1000 (0x3E8) is sent as 0xE8,
		// 0x03, 0x00, 0x00.
		int[] param = new int[5];
		param[0] = blockNum;
		param[1] = (int)(money & 0xFF);
		param[2] = (int) ((money >> 8) & 0xFF);
		param[3] = (int) ((money >> 16) & 0xFF);
		param[4] = (int) ((money >> 24) & 0xFF);

		// The caller's cmd picks init, recharge or deduct; all three share this payload and status
		// check.
		RFPacketContent packetContent = new RFPacketContent(cmd, param);
		
		int[] configData = RFPacket.buildConfigDataAndSndRcv(packetContent);

		if ((configData == null) || (configData.length < 6)){
			return false;
		}
		// ok
		if (configData[4] == 0){
			return true;
		}
		
		return false;
	}
	
	// 成功: 返回true, 失败 返回false;
	public static boolean protoWalletInit(int blockNum, long money){
		return protoWalletUpdate(RFConstants.CMD_WALLET_INIT, blockNum, money);
	}
	
	// 成功: 返回金额, 失败 返回-1;
	public static long protoWalletRead(int blockNum){
		int[] param = new int[] {blockNum};
		
		RFPacketContent packetContent = new RFPacketContent(RFConstants.CMD_WALLET_READ, param);
		
		int[] configData = RFPacket.buildConfigDataAndSndRcv(packetContent);

		if ((configData == null) || (configData.length < 9)){
			return -1;
		}
		// ok
		if (configData[4] == 0){
			// Amount bytes 5..8 are joined low first, the reverse of the packing in
			// protoWalletUpdate.
			return configData[8] << 24 | configData[7] << 16 | configData[6]<< 8 | configData[5];
		}
		return -1;
	}
	
	
	// 成功: 返回true, 失败 返回false;	
	public static boolean protoWalletRecharge(int blockNum, long money){
		return protoWalletUpdate(RFConstants.CMD_WALLET_RECHARGE, blockNum, money);
	}
	
	// 成功: 返回true, 失败 返回false;	
	public static boolean protoWalletDeduct(int blockNum, long money){
		return protoWalletUpdate(RFConstants.CMD_WALLET_DEDUCT, blockNum, money);
	}
	
	// 将原始块备份到临时存储区和扇区内存储块0;(不应该存在失败的场景)  备份钱包备份--> 备份一, cmd = 0x51
	private static void _protoWalletBackup(int cmd, int blcokNum){
		int[] data = new int[1];

		// Only the block number is sent and the reply is dropped, so a failure in either backup
		// step goes unnoticed.
		data[0] = blcokNum;  // 假定用户已经确保不往0扇区的第0个块备份
		RFPacketContent packetContent = new RFPacketContent(cmd, data);
		RFPacket.buildConfigDataAndSndRcv(packetContent);
	}
	
	// srcBlock := 原始块，你需要备份的块，用于备份金额
    private static void protoWalletBackup1(int srcBlockNum){
    	
    	// Kept private so the only path is protoWalletBackup, which sends BACKUP1 before BACKUP2.
    	_protoWalletBackup(RFConstants.CMD_WALLET_BACKUP1, srcBlockNum);
    }
    
	// 将临时存储区的内容传送到目标块; (不应该存在失败的场景)  备份钱包备份--> 备份二, cmd = 0x52
	private static void protoWalletBackup2(int dstBlockNum){
		
		_protoWalletBackup(RFConstants.CMD_WALLET_BACKUP2, dstBlockNum);
	}
	
    // 不校验是非为钱包格式, 用户自己保证不将源和目标放置到0扇区的0块, 控制块和非有效区
	// srcBlock := 原始块，你需要备份的块，用于备份金额
	// 用户自己保证不将源和目标放置到非有效区
	// return void
	public static void protoWalletBackup(int cardType, int srcBlockNum, int dstBlockNum){
		
		// 超过扇区位置, 或则为控制块
		if (RFUtil.isWritable( dstBlockNum) == false){
			// Only the destination is checked with isWritable; an unwritable destination returns
			// silently, leaving the caller no sign that nothing was sent.
			return;
		}
		
		 // 不属于同一个扇区
		if (RFUtil.isSameSector(cardType, srcBlockNum, dstBlockNum) == false){
			// Source and destination must lie in the same sector for the given cardType; otherwise
			// nothing is sent.
			return;
		}
		
		// 先备份1
		protoWalletBackup1(srcBlockNum);

		// 再备份2
		protoWalletBackup2(dstBlockNum);

	}
	
	public static void protoSleep( ){
		// With null data the content length byte is 3 and no data bytes follow the command.
		RFPacketContent packetContent = new RFPacketContent(RFConstants.CMD_SLEEP, null);
		
	    RFPacket.buildConfigDataAndSndRcv(packetContent);
	}
	
	// 成功: 返回 配置包数据, 失败返回null
	public static int[] protoCPUReset(boolean allFlag){
	
		int data = allFlag ? RFConstants.CMD_CARD_CPU_RESET_DATA_ALL : RFConstants.CMD_CARD_CPU_RESET_DATA_NOT_SLEEP;
		int[] cpuParam = new int[] {data};
		RFPacketContent packetContent = new RFPacketContent(RFConstants.CMD_CARD_CPU_RESET, cpuParam);

		int[] configData = RFPacket.buildConfigDataAndSndRcv(packetContent);
		
		// At least 10 bytes are required; on success bytes 5 through length-2 are returned, so a
		// 12-byte reply yields 6 bytes.
		if ((configData == null) || (configData.length < 10)){
			return null;
		}
		
		if (configData[4] == 0){
			int[] data2 = new int[configData.length - 6];
			System.arraycopy(configData, 5, data2, 0, configData.length - 6);
			
			return data2;
		}
		
		return null;
	}
	
	// 成功: 返回 执行后的指令, 失败: 返回null;
	public static int[] protoCPUCos(int[] cosCmd){
	
		// cosCmd becomes the data bytes unchanged, so the caller supplies the whole instruction.
		RFPacketContent packetContent = new RFPacketContent(RFConstants.CMD_CARD_CPU_COS_INSTRUCTION, cosCmd);
	
		int[] configData = RFPacket.buildConfigDataAndSndRcv(packetContent);
		
		// Here 7 bytes suffice, so a successful reply yields at least one byte, copied the same
		// way as in protoCPUReset.
		if ((configData == null) || (configData.length < 7)){
			return null;
		}
		
		if (configData[4] == 0){
			int[] data = new int[configData.length - 6];
			System.arraycopy(configData, 5, data, 0, configData.length - 6);
			
			return data;
		}
		
		return null;
	}
	
	
	public static void protoSetBaudratePSAM(boolean normalFlag){
		
		int[] cmd = new int[1];
		cmd[0] = normalFlag ? RFConstants.CMD_SET_BAUDRATE_PSAM_DATA_NORMAL : 
			RFConstants.CMD_SET_BAUDRATE_PSAM_DATA_HIGHSPEED;
		RFPacketContent packetContent = new RFPacketContent(RFConstants.CMD_SET_BAUDRATE_PSAM, cmd);
		// The chosen speed byte is sent and the reply ignored.
		RFPacket.buildConfigDataAndSndRcv(packetContent);
	}
	

	public static void protoPSAMReset(){
		
		RFPacketContent packetContent = new RFPacketContent(RFConstants.CMD_CARD_PSAM_RESET, null);
		// Sends the reset with no data and discards the reply, unlike protoCPUReset, which returns
		// it.
		RFPacket.buildConfigDataAndSndRcv(packetContent);
	}

}
