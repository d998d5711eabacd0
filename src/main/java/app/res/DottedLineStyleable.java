/*
 * Copies the DottedLine styleable from the generated R so the view can read its attributes through
 * this class.
 */
package app.res;

/**
 * The DottedLine view's attributes (res/values/attrs.xml), taken from the generated R.
 */
public final class DottedLineStyleable {
    /**
     * The attribute array is passed to obtainStyledAttributes. Each DottedLine_ field is an index
     * into the TypedArray that call returns.
     */
    public static final int[] DottedLine = com.lantevik.smartapp.R.styleable.DottedLine;
    public static final int DottedLine_dotColor = com.lantevik.smartapp.R.styleable.DottedLine_dotColor;
    public static final int DottedLine_dotRadius = com.lantevik.smartapp.R.styleable.DottedLine_dotRadius;
    public static final int DottedLine_isMirror = com.lantevik.smartapp.R.styleable.DottedLine_isMirror;
    public static final int DottedLine_minimumDotGap = com.lantevik.smartapp.R.styleable.DottedLine_minimumDotGap;
    public static final int DottedLine_orientation = com.lantevik.smartapp.R.styleable.DottedLine_orientation;
}
