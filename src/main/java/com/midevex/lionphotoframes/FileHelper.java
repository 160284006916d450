package com.midevex.lionphotoframes;

import android.content.Context;

/**
 * File helper of the editor; the editor only creates it.
 */
public class FileHelper {

    /**
     * Keeps no state; the context is not stored.
     */
    public FileHelper(Context context) {
    }
}
