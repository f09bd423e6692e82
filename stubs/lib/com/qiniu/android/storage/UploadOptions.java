// Stands in for the Qiniu SDK's upload options (com.qiniu.android.storage.UploadOptions); callers
// pass null, so it holds nothing.
package com.qiniu.android.storage;

public class UploadOptions {
}
