package com.solvero;

/**
 * One folder of an OE folder-tree index, as TreeIndexReader reads it: its id, its parent's id
 * (-1 for none), its name and the name of the file that holds its messages.
 */
class IndexNode {

	final TreeIndexReader index;
	int id;
	int parentId = -1;
	String name = "";
	String fileName = "";

	IndexNode(TreeIndexReader index) {
		this.index = index;
	}
}
