package com.elvator.accessibility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Conditions checked on a matched node and the actions run when they hold (then) or not (else).
 */
public class CmdIfThen {
	/**
	 * Maps each condition cluster to its expected value. Adding a cluster again replaces its
	 * earlier value. The map and both lists stay null until the first add.
	 */
	private Map<IfCluster, String> ifClusters;
	private List<CmdAction> thenActions;
	private List<CmdAction> elseActions;
	private int[] indexPath;

	/**
	 * Returns this so that adds can be chained.
	 */
	public CmdIfThen AddIfCluster(IfCluster cluster, String value) {
		if(ifClusters == null) {
			ifClusters = new HashMap<IfCluster, String>();
		}
		ifClusters.put(cluster, value);
		return this;
	}

	public CmdIfThen AddThenAction(CmdAction action) {
		if(thenActions == null) {
			thenActions = new ArrayList<CmdAction>();
		}
		thenActions.add(action);
		return this;
	}

	public CmdIfThen AddElseAction(CmdAction action) {
		if(elseActions == null) {
			elseActions = new ArrayList<CmdAction>();
		}
		elseActions.add(action);
		return this;
	}

	public Map<IfCluster, String> getIfClusters() {
		return ifClusters;
	}

	public void setIfClusters(Map<IfCluster, String> ifClusters) {
		this.ifClusters = ifClusters;
	}

	/**
	 * Null, not empty, when no action was added or set.
	 */
	public List<CmdAction> getThenActions() {
		return thenActions;
	}

	public void setThenActions(List<CmdAction> thenActions) {
		this.thenActions = thenActions;
	}

	public List<CmdAction> getElseActions() {
		return elseActions;
	}

	public void setElseActions(List<CmdAction> elseActions) {
		this.elseActions = elseActions;
	}

	public int[] getIndexPath() {
		return indexPath;
	}

	/**
	 * Called with no arguments, this stores an empty array. The passed array is kept as is, so
	 * later changes to it show here.
	 */
	public void setIndexPath(int... indexPath) {
		this.indexPath = indexPath;
	}
}
