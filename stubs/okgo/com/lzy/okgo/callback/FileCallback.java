// Stand-in for OkGo 2.x's FileCallback: writes the response body to destFileDir/destFileName and
// hands the File over.
package com.lzy.okgo.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {

    private final String destFileDir;
    private final String destFileName;

    public FileCallback(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        File dir = new File(destFileDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            // Unlike OkGo's FileCallback, no downloadProgress callback runs while the body is
            // copied.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
        response.close();
        return file;
    }
}
