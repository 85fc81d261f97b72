// Stand-in for lite-http (not served by the registry): a download whose result is the file the
// response body was saved to.
package com.litesuits.http.request;

import java.io.File;

public class FileRequest extends AbstractRequest<File> {
    private String fileSavePath;

    public FileRequest(String uri) {
        super(uri);
    }

    public FileRequest setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
        return this;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }
}
