/*
 * Builds a tree of node descriptions, each holding a class name, expected child count, index, text
 * and description, plus an optional CmdIfThen action. The varargs constructors and the add methods
 * nest child nodes, and most setters return this so a tree can be written as one chained
 * expression. The scroll lookups search the tree depth-first for a node whose childCount is
 * Integer.MAX_VALUE. keyNode follows the first child at each level down to the leftmost leaf.
 */
package com.elvator.accessibility;

import java.util.ArrayList;
import java.util.List;

public class CmdNode {
	private String className;
	private String viewId;
	private String text;
	private String desc;
	/**
	 * Stays -1 unless a constructor taking an index or setIndex supplies one.
	 */
	private int index = -1;
	/**
	 * Stays -1 unless set. Integer.MAX_VALUE is the value containsScrollNode and scrollNode look
	 * for.
	 */
	private int childCount = -1;
	/**
	 * Stays null until a child is added. getChild, keyNode and the scroll lookups treat null as
	 * having no children.
	 */
	private List<CmdNode> children;
	private CmdIfThen cmdIfThen;
	private boolean needTryScroll;
	private boolean matcheWithEquals = false;
	private long msTimeout;
	private boolean visibleToUser = false;
	
	public CmdNode(){
		index = -1;
	}
	
	public CmdNode(String cls, int childCount){
		this();
		className = cls;
		this.childCount = childCount;
	}
	public CmdNode(String cls, int childCount, int index){
		this(cls, childCount);
		this.index = index;
	}
	public CmdNode(String cls, int childCount, int index, String text){
		this(cls, childCount, index);
		this.text = text;
	}
	public CmdNode(String cls, int childCount, int index, String text, String desc){
		this(cls, childCount, index, text);
		this.desc = desc;
	}
	
	/**
	 * If no children are passed, the loop never runs and children stays null rather than an empty
	 * list.
	 */
	public CmdNode(String cls, int childCount, int index, String text, String desc, CmdNode ... children){
		this(cls, childCount, index);
		this.text = text;
		this.desc = desc;
		for(CmdNode child : children){
			if(this.children == null){
				this.children = new ArrayList<CmdNode>();
			}
			this.children.add(child);
		}
	}
	
	public CmdNode(String cls, int childCount, int index, CmdNode ... children){
		this(cls, childCount);
		this.index = index;
		for(CmdNode child : children){
			if(this.children == null){
				this.children = new ArrayList<CmdNode>();
			}
			this.children.add(child);
		}
	}

	public CmdNode(String cls, int childCount, CmdNode ... children){
		this();
		className = cls;
		this.childCount = childCount;
		for(CmdNode child : children){
			if(this.children == null){
				this.children = new ArrayList<CmdNode>();
			}
			this.children.add(child);
		}
	}
	
	/**
	 * Only a node that has a children list can match. A childless node whose count is
	 * Integer.MAX_VALUE returns false, because the null check runs first.
	 */
	public boolean containsScrollNode(){
		if(this.children == null){
			return false;
		}else if(this.childCount == Integer.MAX_VALUE){
			return true;
		}
		
		for(CmdNode child : children){
			if(child.containsScrollNode()){
				return true;
			}
		}
		return false;
	}
	
	public CmdNode AddChild(CmdNode cmdNode){
		if(children == null){
			children = new ArrayList<CmdNode>();
		}
		children.add(cmdNode);
		return this;
	}
	
	/**
	 * Unlike AddChild, this needs children to exist already. It is non-null only after a varargs
	 * constructor with at least one child, AddChild or setChildren; otherwise add throws
	 * NullPointerException.
	 */
	public CmdNode addChildren(CmdNode[] childNodes) {
		for(CmdNode child : childNodes){
			children.add(child);
		}
		return this;
	}

	/**
	 * Has the same precondition as addChildren: the children list must already exist.
	 */
	public CmdNode children(CmdNode ... childNodes) {
		for(CmdNode child : childNodes){
			children.add(child);
		}
		return this;
	}
	
	
	/**
	 * Replaces any existing cmdIfThen with one holding a single click action that carries desc.
	 */
	public CmdNode click(String desc){
		return this.setCmdIfThen(new CmdIfThen().AddThenAction(new CmdAction(ActionType.clickAction, desc)));
	}
	
	/**
	 * Returns null when there are no children or i is past the end. A negative i still reaches
	 * List.get and throws.
	 */
	public CmdNode getChild(int i){
		if(children==null||i>=children.size()){
			return null;
		}
		return children.get(i);
	}
	
	public int getChildCount() {
		return childCount;
	}

	public List<CmdNode> getChildren() {
		return children;
	}

	public String getClassName() {
		return className;
	}

	public CmdIfThen getCmdIfThen() {
		return cmdIfThen;
	}

	public String getDesc() {
		return desc;
	}

	public int getIndex() {
		return index;
	}

	public long getMsTimeout() {
		return msTimeout;
	}

	public String getText() {
		return text;
	}

	public String getViewId() {
		return viewId;
	}

	public boolean isMatcheWithEquals() {
		return matcheWithEquals;
	}

	public boolean isNeedTryScroll() {
		return needTryScroll;
	}

	public boolean isVisibleToUser(){
		return this.visibleToUser;
	}

	/**
	 * Repeatedly takes child 0. For A with child B, and B with child C, the result is C. A node
	 * with an empty, non-null list returns itself.
	 */
	public CmdNode keyNode(){
		CmdNode keyNode = this;
		if(children==null){
			keyNode = this;
		}else if(children.size()>0){
			keyNode = getChild(0).keyNode();
		}
		return keyNode;
	}
	
	/**
	 * Returns the first match in pre-order, checking this node before its children. Returns null
	 * when there is none.
	 */
	public CmdNode scrollNode(){
		if(children==null){
			return null;
		}else if(this.childCount == Integer.MAX_VALUE){
			return this;
		}
		
		for(CmdNode child : children){
			CmdNode temp = child.scrollNode();
			if(temp != null){
				return temp;
			}
		}
		return null;
	}
	
	public CmdNode setChildCount(int childCount) {
		this.childCount = childCount;
		return this;
	}

	public CmdNode setChildren(List<CmdNode> children) {
		this.children = children;
		return this;
	}

	public CmdNode setClassName(String className) {
		this.className = className;
		return this;
	}

	public CmdNode setCmdIfThen(CmdIfThen cmdIfThen) {
		this.cmdIfThen = cmdIfThen;
		return this;
	}
	
	public CmdNode setDesc(String desc) {
		this.desc = desc;
		return this;
	}
	
	public CmdNode setIndex(int index) {
		this.index = index;
		return this;
	}
	
	public void setMatcheWithEquals(boolean matcheWithEquals) {
		this.matcheWithEquals = matcheWithEquals;
	}
	
	public void setMsTimeout(long msTimeout) {
		this.msTimeout = msTimeout;
	}
	
	public CmdNode setNeedTryScroll(boolean needTryScroll) {
		this.needTryScroll = needTryScroll;
		return this;
	}
	
	public CmdNode setText(String text) {
		this.text = text;
		return this;
	}

	public void setViewId(String viewId) {
		this.viewId = viewId;
	}

	public void setVisibleToUser(boolean visibleToUser) {
		this.visibleToUser = visibleToUser;
	}
}
