package com.misalia.msr.hid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class USBOpTest
{
	/** Starts as MainFrame.main does, then sends twice; run in a JVM of its own. */
	public static void main(String[] args)
	{
		USBOp.initVidAndPid();
		System.out.print(USBOp.sendData(new int[16], 2) + " " + USBOp.sendData(new int[16], 2));
	}

	@Test
	void withoutTheNativeLibraryEverySendGivesMinus1(@TempDir Path emptyDir) throws Exception
	{
		Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "-Djna.library.path=" + emptyDir,
				USBOpTest.class.getName()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		String out = new String(process.getInputStream().readAllBytes());
		process.waitFor();
		assertEquals("-1 -1", out);
	}
}
