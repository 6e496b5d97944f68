/*
 * Drives RF card operations through RFProtocol and checks Mifare S50/S70 block and sector
 * numbering. _doRFSearchCard runs the antenna and type A setup, then search, anticollision and
 * select, storing the results in RFConstants.cardType, cardNo and cardSize. The read, write and
 * wallet methods run that search first while cardType is negative. They then authenticate through
 * _doRFKeyAuth, which re-searches and retries once on failure, before issuing the block command.
 * It also converts between hex strings and int arrays.
 */
package com.misalia.util;

import com.misalia.rf.proto.RFConstants;
import com.misalia.rf.proto.RFProtocol;

public class RFUtil {

	private static boolean isLastBlock(int type,int blocknum){
		// On S50 every fourth block ends a group, e.g. block 7 gives 7%4==3, so true. Unknown card
		// types and S70 blocks from 40 up always give true.
		if(type==RFConstants.CARD_TYPE_S50){//--mifare S50 A
			if(blocknum%4==3){
				return true;
			}else{
				return false;
			}
		}else if(type==RFConstants.CARD_TYPE_S70){//--mifare S70 A
			if(blocknum<32){
				if(blocknum%4==3){
					return true;
				}else{
					return false;
				}
			}else if(blocknum<40){
				if(blocknum%16==15){
					return true;
				}else{
					return false;
				}
			}else{
				return true;
			}
		}
		return true;
	}
	
	public static boolean isWritable(int blockNum){
		// Only block 0 is rejected; negative numbers pass.
		if(blockNum!=0){
			return true;
		}
		return false;
	}
	/**
	 * 检查两个block是否位于同一个sector
	 * @param type
	 * @param srcBlockNum
	 * @param dstBlcokNum
	 * @return
	 */
	public static boolean isSameSector(int type,int srcBlockNum,int dstBlcokNum){
		// Any block outside 0..255 makes the answer false before the card type is checked.
		if(srcBlockNum<0||srcBlockNum>255){
			return false;
		}
		
		if(dstBlcokNum<0||dstBlcokNum>255){
			return false;
		}
		
		if(type == RFConstants.CARD_TYPE_S50){//--mifare S50 A
			if(srcBlockNum/4 == dstBlcokNum/4){
				return true;
			}else{
				return false;
			}
		}else if(type == RFConstants.CARD_TYPE_S70){//--mifare S70 A
			// S70 uses groups of 4 for blocks 0..31 and groups of 16 for 32..255. For example, 32
			// and 47 both give 2 and match, while 31 and 32 fall in different ranges and reach the
			// final false.
			if(srcBlockNum > -1 && srcBlockNum < 32 && dstBlcokNum > -1 && dstBlcokNum < 32){// --0->31
				if(srcBlockNum/4 == dstBlcokNum/4){
					return true;
				}else{
					return false;
				}
			}else if(srcBlockNum > 31 && srcBlockNum < 256 && dstBlcokNum > 31 && dstBlcokNum < 256){
				if(srcBlockNum/16 == dstBlcokNum/16){
					return true;
				}else{
					return false;
				}
			}
		}
		return false;
	}
	
	/**
	 * 将16进制字符串转换为整形数组，每两个字符转换为一个数值
	 * @param hexString
	 * @return
	 */
	public static int[] convertStringToIntArr(String hexString){
		int len = 0;
		int strLen = 0;
		strLen = hexString.length();
		// An odd length is padded with a trailing "0". For example, "ABC" becomes "ABC0" and
		// yields [0xAB, 0xC0], i.e. [171, 192]. A null string throws NullPointerException at
		// length().
		len = strLen%2==0?(strLen/2):(strLen/2+1);
		int[] data = new int[len];
		String tmpStr = hexString;
		if(strLen%2==1){
			tmpStr += "0";
		}
		String s;
		for(int i=0;i<len;i++){
			s = tmpStr.substring(i*2, i*2+2);
			try{
				data[i] = Integer.parseInt(s, 16);
			}catch(Exception e){
				e.printStackTrace();
				// Any pair that is not valid hex discards the whole result and returns null.
				return null;
			}
		}
		return data;
	}
	
	public static String convert2String(int[] data,int length){
		if(data==null || data.length<1 || length<1){
			return "";
		}
		String hex = "";
		StringBuilder sb = new StringBuilder();
		// length is a count that must not exceed data.length. Each value is masked to its low byte
		// and printed as two uppercase digits plus a space, with a newline after every 16th value;
		// [10, 255] gives "0A FF ".
		for(int n=0;n<length;n++){
			hex = Integer.toHexString(data[n] & 0xFF);
			if (hex.length() == 1) {
			    hex = '0' + hex;
			}
			sb.append(hex.toUpperCase()+" ");
			if(n>0 && (n+1)%16==0){
				sb.append("\n");
			}
		}
		return sb.toString();
	}

	/**
	 * do reset card
	 * @return
	 */
	public static int[] _doRFResetCard(){
		boolean successFlag = false;
		//---set mode a--
		successFlag = RFProtocol.protoSetAerial(false);
		if(!successFlag)return null;
		
		successFlag = RFProtocol.protoSetModeTypeA();
		if(!successFlag)return null;
		
		successFlag = RFProtocol.protoSetAerial(true);
		if(!successFlag)return null;
		
		int[] respData = RFProtocol.protoCPUReset(true);
		if(respData==null || respData.length<1)return null;
		
		return respData;
	}
	
	public static int[] _doRFSendCos(int[] cosCmd){
		if(cosCmd==null || cosCmd.length<1){//--invalid
			return null;
		}	
		int[] respData = RFProtocol.protoCPUCos(cosCmd);
		if(respData==null || respData.length<1)return null;
		
		return respData;
	}
	
	/**
	 * do search card
	 */
	public static int _doRFSearchCard(){
		boolean successFlag = false;
		//---set mode a--
		successFlag = RFProtocol.protoSetAerial(false);
		if(!successFlag) return RFConstants.ERROR_TYPE_CLOSE_AERIAL;
		
		successFlag = RFProtocol.protoSetModeTypeA();
		if(!successFlag) return RFConstants.ERROR_TYPE_SET_TYPEA;
		
		successFlag = RFProtocol.protoSetAerial(true);
		if(!successFlag) return RFConstants.ERROR_TYPE_OPEN_AERIAL;
		
		// The result of each step is stored in RFConstants before it is checked, so a failed
		// search still overwrites the shared card state.
		RFConstants.cardType = RFProtocol.protoSearchCard(true);
		successFlag = RFConstants.cardType>0;
		if(!successFlag) return RFConstants.ERROR_TYPE_SEARCH_ALL_CARD;
		
		RFConstants.cardNo = RFProtocol.protoAntiCollision();
		successFlag = RFConstants.cardNo>0;
		if(!successFlag) return RFConstants.ERROR_TYPE_ANTICOLLISION;
		
		RFConstants.cardSize = RFProtocol.protoSelectCard(RFConstants.cardNo);
		successFlag = RFConstants.cardSize > 0;
		if(!successFlag) return RFConstants.ERROR_TYPE_SELECT_CARD;
		
		return RFConstants.ERROR_TYPE_OK;
	}
	
	public static int[] _doRFBlockRead(boolean AFlag,int blockNum,long key){
		int resultCode = RFConstants.ERROR_TYPE_UNKNOWN;
		boolean flag = false;
		// A negative cardType means no card is known yet, so a search runs first. Every failure
		// here comes back as null with no error code.
		if(RFConstants.cardType<0){
			resultCode = _doRFSearchCard();
			if(resultCode!=RFConstants.ERROR_TYPE_OK){
				return null;
			}
		}
			
		//--read
		flag = _doRFKeyAuth(AFlag, RFConstants.cardType, blockNum, key);
		if(!flag){
			return null;
		}			
			
		return RFProtocol.protoBlockRead(blockNum);
	}

	public static int _doRFWalletUpdate(int cmd,boolean AFlag,int blockNum,long key
			,long money,int retType){
		if(blockNum==0){//block 0 is not allow to update wallet
			return RFConstants.ERROR_TYPE_BLOCK_INVALID;
		}
		
		int resultCode = RFConstants.ERROR_TYPE_UNKNOWN;
		boolean flag = false;
		if(RFConstants.cardType<0){
			resultCode = _doRFSearchCard();
			if(resultCode!=RFConstants.ERROR_TYPE_OK){
				return resultCode;
			}
		}
		flag = _doRFKeyAuth(AFlag, RFConstants.cardType, blockNum, key);
		if(!flag){
			return RFConstants.ERROR_TYPE_KEY_AUTH;
		}
		flag = RFProtocol.protoWalletUpdate(cmd, blockNum, money);
		if(flag){
			return RFConstants.ERROR_TYPE_OK;
		}else{
			// retType lets the caller choose which error code reports a failed wallet command.
			return retType;
		}
	}
	
	public static long _doRFWalletRead(boolean AFlag,int blockNum,long key){
		int resultCode = RFConstants.ERROR_TYPE_UNKNOWN;
		long money = 0;
		boolean flag = false;
		if(RFConstants.cardType<0){
			resultCode = _doRFSearchCard();
			if(resultCode!=RFConstants.ERROR_TYPE_OK){
				// Error constants come back through the same long as the balance, and any negative
				// balance is reported as ERROR_TYPE_WALLET_READ.
				return resultCode;
			}
		}
		flag = _doRFKeyAuth(AFlag, RFConstants.cardType, blockNum, key);
		if(!flag){
			return RFConstants.ERROR_TYPE_KEY_AUTH;
		}
		money = RFProtocol.protoWalletRead(blockNum);
		if(money>-1){
			return money;
		}else{
			return RFConstants.ERROR_TYPE_WALLET_READ;
		}
	}
	
	/**
	 * rf key authentication
	 * @param AFlag
	 * @param cardType
	 * @param blockNum
	 * @param key
	 * @return
	 */
	public static boolean _doRFKeyAuth(boolean AFlag,int cardType,int blockNum,long key){
		boolean flag = false;
		int resultCode = RFConstants.ERROR_TYPE_UNKNOWN;
		flag = RFProtocol.protoKeyAuthentication(AFlag, cardType, blockNum, key);
		if(!flag){
			resultCode = _doRFSearchCard();
			if(resultCode==RFConstants.ERROR_TYPE_OK){//--search success
				// The retry reuses the cardType argument, not the value the fresh search just
				// stored in RFConstants.cardType.
				flag = RFProtocol.protoKeyAuthentication(AFlag, cardType, blockNum, key);
			}
		}
		return flag;
	}
	
	public static int _doRFBlockWrite(boolean AFlag,int blockNum,long key,int[] writeData){
		// Block 0 is refused before any card communication happens.
		if(blockNum==0){//block 0 is not allow to write
			return RFConstants.ERROR_TYPE_BLOCK_INVALID;
		}
		int resultCode = RFConstants.ERROR_TYPE_UNKNOWN;
		boolean flag = false;
		if(RFConstants.cardType<0){
			resultCode = _doRFSearchCard();
			if(resultCode!=RFConstants.ERROR_TYPE_OK){
				return resultCode;
			}
		}
			
		//-- authentication
		flag = _doRFKeyAuth(AFlag, RFConstants.cardType, blockNum, key);
		if(!flag){
			return RFConstants.ERROR_TYPE_KEY_AUTH;
		}	
		
		//--write
		flag = RFProtocol.protoBlockWrite(blockNum, writeData);
		if(!flag){
			return RFConstants.ERROR_TYPE_BLOCK_WRITE;
		}	
		
		return RFConstants.ERROR_TYPE_OK;
	}
	
	public static void log(String info){
		System.out.println(info);
	}
	
	public static boolean isEmpty(String str){
		// Null and zero-length strings count as empty; whitespace-only strings do not.
		if(str==null || str.length()<1){
			return true;
		}
		return false;
	}
}
