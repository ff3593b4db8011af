package com.edmodo.cropper.cropwindow.edge;

/**
 * The four edges of the crop window; each holds one coordinate of it.
 */
public enum Edge {
	LEFT, TOP, RIGHT, BOTTOM;

	private float mCoordinate;

	public float getCoordinate() {
		return mCoordinate;
	}

	public void setCoordinate(float coordinate) {
		mCoordinate = coordinate;
	}

	public void offset(float distance) {
		mCoordinate += distance;
	}

	public static float getWidth() {
		return RIGHT.getCoordinate() - LEFT.getCoordinate();
	}

	public static float getHeight() {
		return BOTTOM.getCoordinate() - TOP.getCoordinate();
	}
}
