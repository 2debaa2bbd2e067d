/*
 * Request that adds an unlock log id, a file type and a delete flag to BaseRequest; the fields are
 * public as well as exposed through getters and setters.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server.request;

public class UnlockLogRequest extends  BaseRequest {
    public String unlock_log_id;

    public String file_type;

    /**
     * Unlike the two String fields, which stay null until set, this int defaults to 0.
     */
    public int is_delete;

    public String getUnlock_log_id() {
        return unlock_log_id;
    }

    public void setUnlock_log_id(String unlock_log_id) {
        this.unlock_log_id = unlock_log_id;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }
}
