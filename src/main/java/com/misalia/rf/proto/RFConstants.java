/*
 * Collects the command codes and parameter bytes that RFProtocol sends to the reader module, the
 * card-type values a card search returns, and the error codes with their messages. Each _DATA
 * constant placed after a command code is a data byte paired with that command. ERRORMAP is filled
 * by a static initializer, so it is complete once the class has loaded. The public static
 * cardType, cardNo and cardSize fields are mutable state shared by every caller, each starting at
 * -1.
 */
package com.misalia.rf.proto;

import java.util.HashMap;
import java.util.Map;

public class RFConstants {
	
	/**
	 * Sent by RFProtocol.protoSetBaudrateInternal with CMD_SET_BAUDRATE_INTERNAL_DATA as its only
	 * data byte.
	 */
	public static final int CMD_SET_BAUDRATE_INTERNAL = 0x15; // 设置模块内部波特率
	public static final int CMD_SET_BAUDRATE_INTERNAL_DATA = 0x03;
	
	/**
	 * protoSetAerial sends one of the two data bytes below, picked by its openFlag.
	 */
	public static final int CMD_SET_AERIAL = 0x05;	// 设置开关天线  
	public static final int CMD_SET_AERIAL_DATA_OPEN = 0x01;
	public static final int CMD_SET_AERIAL_DATA_CLOSE = 0x00;

	public static final int CMD_SET_LED = 0x6A;	 // 控制键盘灯  
	public static final int CMD_SET_LED_DATA_HIGH = 0x00;
	public static final int CMD_SET_LED_DATA_LOW = 0x03;
	
	public static final int CMD_MODE_TYPEA = 0x3A; // 设置为TYPE A模式   
	public static final int CMD_MODE_TYPEA_DATA = 0x41;

	public static final int CMD_SEARCH_CARD = 0x46; // 搜索卡

	/**
	 * protoSearchCard picks DATA_ALL when allFlag is true and DATA_NOT_SLEEP otherwise; the CPU
	 * reset command uses the same two byte values.
	 */
	public static final int CMD_SEARCH_CARD_DATA_ALL = 0x52;
	public static final int CMD_SEARCH_CARD_DATA_NOT_SLEEP = 0x26;

	public static final int CMD_ANTI_COLLISION = 0x47; // 防碰撞

	/**
	 * The single data byte sent with anti-collision; the reply is read as a four-byte serial
	 * number, least significant byte first.
	 */
	public static final int CMD_ANTI_COLLISION_DATA_SIZE = 0x04;

	public static final int CMD_SELECT_CARD = 0x48; // 选卡
	
	public static final int CMD_KEY_AUTHENTICATION = 0x4A; // 密码认证 
	public static final int CMD_KEY_AUTHENTICATION_DATA_MODE_A = 0x60;
	public static final int CMD_KEY_AUTHENTICATION_DATA_MODE_B = 0x61;
	/**
	 * Highest block numbers protoKeyAuthentication accepts: 0x3F (63) for S50 cards and 0xFF (255)
	 * for S70, so block 64 on an S50 is rejected before anything is sent.
	 */
	public static final int CMD_KEY_AUTHENTICATION_DATA_MAX_NUMS_S50 = 0x3F;
	public static final int CMD_KEY_AUTHENTICATION_DATA_MAX_NUMS_S70 = 0xFF;
    /**
     * A 48-bit value; protoKeyAuthentication sends keys as six bytes, lowest first, so this one
     * goes out as six 0xFF bytes.
     */
    public static final long CMD_KEY_AUTHENTICATION_DATA_DEFAULT_KEY = 0xFFFFFFFFFFFFL;
	
	public static final int CMD_BLOCK_READ = 0x4B;		// 读单一块  
	public static final int CMD_BLOCK_WRITE = 0x4C;		// 写单一块 
	public static final int CMD_WALLET_INIT = 0x4D;		// 初始化钱包  
	public static final int CMD_WALLET_READ = 0x4E; // 读钱包  
	/**
	 * Init, recharge and deduct all go through protoWalletUpdate with the same
	 * block-plus-four-byte-amount payload; BACKUP1 and BACKUP2 are sent in that order by
	 * protoWalletBackup.
	 */
	public static final int CMD_WALLET_RECHARGE = 0x50; // 钱包充值(增值) 
	public static final int CMD_WALLET_DEDUCT = 0x4F; // 钱包扣钱(减值)  
	public static final int CMD_WALLET_BACKUP1 = 0x51; // 钱包备份1 
	public static final int CMD_WALLET_BACKUP2 = 0x52; // 钱包备份2 
	
	public static final int CMD_SLEEP = 0x29; // 休眠命令
	
	public static final int CMD_CARD_CPU_RESET = 0x53; // CPU卡复位
	public static final int CMD_CARD_CPU_RESET_DATA_ALL = 0x52;
	public static final int CMD_CARD_CPU_RESET_DATA_NOT_SLEEP = 0x26;
	
	public static final int CMD_CARD_CPU_COS_INSTRUCTION = 0x54; // CPU卡指令交换  
	
	public static final int CMD_SET_BAUDRATE_PSAM = 0x36;  //  设置PSAM卡的速率  
	public static final int CMD_SET_BAUDRATE_PSAM_DATA_NORMAL = 0x00;
	public static final int CMD_SET_BAUDRATE_PSAM_DATA_HIGHSPEED = 0x01;
	
	public static final int CMD_CARD_PSAM_RESET = 0x37; // PSAM卡复位  
	public static final int CMD_CARD_PSAM_COS_INSTRUCTION = 0x38; // PSAM卡指令交换
	
	/**
	 * Compared against the 16-bit value protoSearchCard builds from reply bytes 5 (low) and 6
	 * (high); a reply of 0x04, 0x00 gives CARD_TYPE_S50.
	 */
	public static final int CARD_TYPE_S50 = 0x0004;
	public static final int CARD_TYPE_S70 = 0x0002;
	
	// 错误类型 
	public static final int ERROR_TYPE_OK = 0; 
	/**
	 * Failure codes are negative and ERROR_TYPE_OK is zero, while ERROR_TYPE_UNKNOWN is the only
	 * positive code.
	 */
	public static final int ERROR_TYPE_CLOSE_AERIAL = -1; 
	public static final int ERROR_TYPE_SET_TYPEA = -2;
	public static final int ERROR_TYPE_OPEN_AERIAL = -3;
	public static final int ERROR_TYPE_SEARCH_ALL_CARD = -4;
	public static final int ERROR_TYPE_ANTICOLLISION = -5;  
	public static final int ERROR_TYPE_SELECT_CARD = -6;	
	public static final int ERROR_TYPE_KEY_AUTH = -7;	
	public static final int ERROR_TYPE_WALLET_INIT = -8;	
	public static final int ERROR_TYPE_WALLET_RECHARGE = -9;	
	public static final int ERROR_TYPE_WALLET_DEDUCT = -10;
	public static final int ERROR_TYPE_WALLET_READ = -11;
	public static final int ERROR_TYPE_BLOCK_READ = -12;
	public static final int ERROR_TYPE_BLOCK_WRITE = -13;
	public static final int ERROR_TYPE_BLOCK_INVALID = -14;
	public static final int ERROR_TYPE_RESET = -15;
	public static final int ERROR_TYPE_UNKNOWN = 100;
	
	
	/**
	 * A plain HashMap filled once below; ERROR_TYPE_OK has no entry, so get returns null for it.
	 */
	public static final Map<Integer, String> ERRORMAP = new HashMap<Integer, String>();

	static {
		ERRORMAP.put(ERROR_TYPE_CLOSE_AERIAL, "Close Aerial Failed");
		ERRORMAP.put(ERROR_TYPE_SET_TYPEA, "Set TYPE A Failed");
		ERRORMAP.put(ERROR_TYPE_OPEN_AERIAL, "Open Aerial Failed");
		ERRORMAP.put(ERROR_TYPE_SEARCH_ALL_CARD, "Search All Card Failed");
		ERRORMAP.put(ERROR_TYPE_ANTICOLLISION, "AntiCollision Failed");
		ERRORMAP.put(ERROR_TYPE_SELECT_CARD, "Select Card Failed");
		ERRORMAP.put(ERROR_TYPE_KEY_AUTH, "Key Auth Failed");
		ERRORMAP.put(ERROR_TYPE_UNKNOWN, "Unknown Error");
		
		ERRORMAP.put(ERROR_TYPE_WALLET_INIT, "Wallet Init Failed");	
		ERRORMAP.put(ERROR_TYPE_WALLET_RECHARGE, "Wallet Recharge Failed");	
		ERRORMAP.put(ERROR_TYPE_WALLET_DEDUCT, "Wallet Deduct Failed");
		ERRORMAP.put(ERROR_TYPE_WALLET_READ, "Wallet Read Failed");
		ERRORMAP.put(ERROR_TYPE_BLOCK_READ, "Block Read Failed");
		ERRORMAP.put(ERROR_TYPE_BLOCK_WRITE, "Block Write Failed");
		ERRORMAP.put(ERROR_TYPE_BLOCK_INVALID, "Block Invalid");
		ERRORMAP.put(ERROR_TYPE_RESET, "CPU Reset Failed");
		
	}

	
	/**
	 * These start at -1, the value the trailing comment below assigns on error; nothing in this
	 * class updates them.
	 */
	public static int cardType = -1;  // 详见 CARD_TYPE_S50,  CARD_TYPE_S70
	
	public static long cardNo = -1;  // 卡序列号
	
	public static int cardSize = -1;  // 已选中卡的容量 , 
	// 如果有error发生，就赋值为-1

}
