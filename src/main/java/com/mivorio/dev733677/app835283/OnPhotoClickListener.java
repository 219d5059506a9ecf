/*
 * Called with a photo's position to open that photo's detail view.
 */
package com.mivorio.dev733677.app835283;

public interface OnPhotoClickListener {
    void openPhotoDetail(int position);
}
