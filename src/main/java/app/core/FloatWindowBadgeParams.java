/*
 * Plain mutable holder for a badge's width, height and four margins; set overwrites all six fields
 * together, and toString prints them in the same order set takes them.
 */
package app.core;

public class FloatWindowBadgeParams {
	public int width;
	public int height;
	public int rightMargin;
	public int leftMargin;
	public int topMargin;
	public int bottomMargin;
	
	/**
	 * Arguments come in the order width, height, right, left, top, bottom, so the right margin is
	 * passed before the left one.
	 */
	public void set(int width, int height, int rightMargin, int leftMargin, int topMargin, int bottomMargin)  {
		this.width = width;
		this.height = height;
		this.rightMargin = rightMargin;
		this.leftMargin = leftMargin;
		this.topMargin = topMargin;
		this.bottomMargin = bottomMargin;
	}
	
	@Override
	public String toString() {
		return TextBuilder.of("FloatWindowBadgeParams")
				.append("[width=")
				.append(width)
				.append(",height=")
				.append(height)
				.append(",rightMargin=")
				.append(rightMargin)
				.append(",leftMargin=")
				.append(leftMargin)
				.append(",topMargin=")
				.append(topMargin)
				.append(",bottomMargin=")
				.append(bottomMargin)
				.toString();
	}
}
