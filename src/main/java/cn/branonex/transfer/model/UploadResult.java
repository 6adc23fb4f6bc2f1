package cn.branonex.transfer.model;

/**
 * The answer of a picture upload: temp is the stored name of the uploaded file on the picture host.
 */
public class UploadResult {

    private String temp;

    public String getTemp() {
        return temp;
    }
}
