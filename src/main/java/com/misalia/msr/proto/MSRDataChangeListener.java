/*
 * Callback receiving spaced hex dumps of each sent frame and each reply, plus the reply's response
 * code in hex.
 */
package com.misalia.msr.proto;

public interface MSRDataChangeListener
{
	void dataSndChanged(String hex);

	void dataRcvChanged(String hex);

	void dataFlagChanged(String hex);

}
