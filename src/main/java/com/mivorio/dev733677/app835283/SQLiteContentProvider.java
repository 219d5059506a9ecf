/*
 * Abstract ContentProvider base that keeps a per-thread transaction flag in a ThreadLocal.
 */
package com.mivorio.dev733677.app835283;

import android.content.ContentProvider;

public abstract class SQLiteContentProvider extends ContentProvider {
    private final ThreadLocal<Boolean> inTransaction = new ThreadLocal<Boolean>();
}
