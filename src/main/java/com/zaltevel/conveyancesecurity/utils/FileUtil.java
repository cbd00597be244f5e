/*
 * Returns a file's byte count as reported by available(). As a side effect, it deletes the file if
 * it is empty.
 */
package com.zaltevel.conveyancesecurity.utils;

import java.io.File;
import java.io.FileInputStream;

public class FileUtil {

	// 读取文件大小 不存在则创建, 大小为0则删除
	public static long getFileSizes(File f) throws Exception {
		long s = 0;
		if (f.exists()) {
			FileInputStream fis = new FileInputStream(f);
			try {
				s = fis.available();
			} finally {
				fis.close();
			}
			if (0 == s) {
				f.delete();
			}
		} else {
			// A missing file is created empty and reported as size 0.
			f.createNewFile();
			System.out.println("文件不存在");
		}
		return s;
	}

}
