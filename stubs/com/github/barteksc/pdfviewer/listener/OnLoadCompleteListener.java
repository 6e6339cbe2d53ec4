/*
 * Stand-in for com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener (the PDF viewer
 * library; see PDFView for why it is stood in for).
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {

    /**
     * @param nbPages number of pages in the loaded document
     */
    void loadComplete(int nbPages);
}
