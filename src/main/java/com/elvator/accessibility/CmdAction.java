package com.elvator.accessibility;

/**
 * One action on a matched node. parameters: for a click a JSON list of positions, for setText the
 * text, for a swipe the JSON array [toX, toY, duration].
 */
public class CmdAction {
	private ActionType type;
	/**
	 * A raw string whose form depends on type, as the class comment lists; null when it was never
	 * set.
	 */
	private String parameters;

	/**
	 * The no-argument constructor and the setters let a JSON mapper build the object field by
	 * field.
	 */
	public CmdAction() {
	}

	public CmdAction(ActionType type) {
		this.type = type;
	}

	public CmdAction(ActionType type, String parameters) {
		this.type = type;
		this.parameters = parameters;
	}

	public ActionType getType() {
		return type;
	}

	public void setType(ActionType type) {
		this.type = type;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}
}
