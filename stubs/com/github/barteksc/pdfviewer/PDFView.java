// Stand-in for the AndroidPdfViewer library (not served here; the real one renders through native
// pdfium): only the members this app calls. It keeps the document it is given and shows its name.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

public class PDFView extends RelativeLayout {
    private final TextView nameView;
    /** The File or asset name last loaded. */
    private Object document;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        nameView = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(nameView, params);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file, file.getName());
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName, assetName);
    }

    public class Configurator {
        private final Object source;
        private final String name;

        private Configurator(Object source, String name) {
            this.source = source;
            this.name = name;
        }

        public void load() {
            document = source;
            nameView.setText(name);
        }
    }
}
