/*
 * Returns the size in megabytes of a file, or of every file under a directory tree, by recursing
 * into subdirectories.
 */
package com.zensaza.haolai.Util;

import java.io.File;

public class FileUtil {
    //1k = 1024 ,1M = 1024*1024

    public static double getDirSize(File file) {
        double dirSize = 0;
        if(file.exists()){
            //如果是一个文件，就返回文件的大小
            if(file.isDirectory()){
                File [] children = file.listFiles();
                for (File f:children){
                    dirSize += getDirSize(f);
                }
            }else{
                // The byte count is divided by 1024 twice, so a 3,145,728-byte file gives 3.0. A
                // path that does not exist contributes 0.
                dirSize = file.length()/1024.0/1024.0;
            }
        }
        return dirSize;
    }

}
