/*
 * Attribute-picker dialog owned by a VClass frame. fill shows the content string as the single row
 * of the top list and has the owner fill the lower list from a query built on it. A list action
 * (double-click or Enter) opens one VInstance window per selected row, cascaded beside the owner.
 * The View button opens one VRelation over the chosen or all attributes. prepare must come before
 * fill, and clear runs again on close.
 */
package Sav.Base.N;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

class VSchema extends Dialog {
	/**
	 * vi0 is the window opened for the top row, kept to allow only one. viVec holds every
	 * VInstance in opening order, and dim is the screen size used to keep new windows on screen.
	 */
	VClass vc;
	String content;
	VInstance vi0;
	Vector viVec;
	Dimension dim;
	VRelation vr;

	void clear () {
		if (vr != null) { vr.dispose (); vr = null;}
		list0.removeAll ();
		list.removeAll ();
		if (vi0 != null) {
			vi0.dispose (); vi0 = null;
		}
		Enumeration instenum = viVec.elements ();
		while (instenum.hasMoreElements ()) ((VInstance)instenum.nextElement()).dispose ();
		// A fresh Vector restarts the numbering given in addVInstance at 0.
		viVec = new Vector ();
		setVisible (false);
	}

	//{{DECLARE_CONTROLS
	Panel panel1 = new java.awt.Panel();
	Button bView = new java.awt.Button();
	List list0 = new java.awt.List(1);
	List list = new java.awt.List(4);
	//}}

	public VSchema(Frame frame, boolean fflag) {
		// The owner must be a VClass; the cast throws otherwise.
		super(frame, fflag);
		vc = (VClass)frame;
		viVec = new Vector ();
		dim = Toolkit.getDefaultToolkit().getScreenSize();
		//{{INIT_CONTROLS
		setLayout(new BorderLayout(0,0));
		setFont(new Font("Dialog", Font.PLAIN, 11));
		setSize(116,200);
		setVisible(false);
		panel1.setLayout(null);
		add("North", panel1);
		panel1.setBounds(0,0,116,40);
		bView.setLabel("View");
		panel1.add(bView);
		bView.setBackground(java.awt.Color.lightGray);
		bView.setBounds(0,0,54,20);
		list0.setMultipleMode(true);
		list0.setBackground(java.awt.Color.white);
		panel1.add(list0);
		list0.setBounds(0,20,116,20);
		list.setMultipleMode(true);
		add("Center", list);
		list.setBounds(0,40,116,160);
		setTitle("Attributes");
		//}}
		
		//{{REGISTER_LISTENERS
		SymWindow aSymWindow = new SymWindow(this);
		this.addWindowListener(aSymWindow);
		SymMouse aSymMouse = new SymMouse(this);
		bView.addMouseListener(aSymMouse);
		CActionListener cal = new CActionListener ();
		list0.addActionListener (cal);
		list.addActionListener (cal);
		// Both lists share the owner's key listener.
		list0.addKeyListener (vc.ka);
		list.addKeyListener (vc.ka);
		//}}
	}
	
	void prepare (String cont) {
		clear ();
		content = cont;
	}

	static class SymWindow extends WindowAdapter {
		private final VSchema sc;

		SymWindow (VSchema sc) {this.sc = sc;}
		
		public void windowClosing(WindowEvent event) {
			sc.clear ();
		}
	}
	
	/**
	 * Both selections are cleared first, so the next action starts with nothing selected.
	 */
	void makeVInstance () throws Exception {
		int contSel = list0.getSelectedIndex ();
		if (contSel == 0) list0.deselect (contSel);
		int[] attSel = list.getSelectedIndexes ();
		for (int i = 0; i < attSel.length; i ++) list.deselect (attSel[i]);
		if (contSel == 0) {
			// When vi0 already exists, this returns before any selected attribute row gets a
			// window.
			if (vi0 != null) return;
			VInstance newinst = new VInstance (vc, false);
			newinst.content = content;
			newinst.attribute = list0.getItem (contSel);
			addVInstance (newinst);
			newinst.fill ();
			vi0 = newinst;
		}
		for (int i = 0; i < attSel.length; i ++) {
			VInstance newinst = new VInstance (vc, false);
			newinst.content = content;
			newinst.attribute = list.getItem (attSel[i]);
			addVInstance (newinst);
			newinst.fill ();
		}
	}
	
	/**
	 * Each window goes right of the last one, or of the owner first. Example on a 1024x768 screen,
	 * owner at x 0, width 300, y 100, windows 400x300: the first lands at (300,100). The next
	 * would start at 700, where 324 pixels are too narrow, so it wraps to (300,140). If that still
	 * does not fit, it is pinned at (624,438), keeping 30 pixels clear at the bottom.
	 */
	void addVInstance (VInstance newinst) throws Exception {
		int x, y;
		Rectangle lastrec;
		if (!viVec.isEmpty()) lastrec = ((VInstance)viVec.lastElement()).getBounds();
		else lastrec = vc.getBounds ();
		x = lastrec.x + lastrec.width;
		y = lastrec.y;
		Rectangle newrec = newinst.getBounds ();
		if (dim.width - x < newrec.width) {
			Rectangle screc = vc.getBounds ();
			if (!viVec.isEmpty()) {
				x = screc.x + screc.width;
				y = lastrec.y + 40;
			} else {
				x = screc.x;
				y = screc.y + 40;
			}
			if (dim.width - x < newrec.width
			 || dim.height - y - 30 < newrec.height) {
				x = dim.width - newrec.width;
				y = dim.height - newrec.height - 30;
			}
		}
		newinst.setLocation (x, y);
		// number is the window's index in viVec.
		newinst.number = viVec.size();
		viVec.addElement(newinst);
	}
	
	void makeVRelation () throws Exception {
		String [] atts = null;
		int contSel = list0.getSelectedIndex ();
		VRelation newrel;
		int[] attSel = list.getSelectedIndexes ();
		// With nothing selected, every attribute is used. If only the top row is selected, atts is
		// the empty set of selected attributes.
		if (contSel < 0 && (attSel == null || attSel.length == 0)) {
			atts = list.getItems();
		} else {
			atts = list.getSelectedItems ();
			list0.deselect (0);
			if (attSel != null) for (int i = 0; i < attSel.length; i ++) list.deselect (attSel[i]);
		}
		newrel = new VRelation (vc, this, atts);
		addVRelation (newrel);
		newrel.fill ();
	}
	
	/**
	 * The window goes below-right of the owner, 116 pixels narrower than the screen and at least
	 * 200 high. Example on a 1024x768 screen, owner at (0,0) sized 300x200: the size is 908x538,
	 * and x moves from 300 to 116 so it fits; y stays 200.
	 */
	void addVRelation (VRelation newrel) throws Exception {
		int x, y;
		int width, height;
		Rectangle screc = vc.getBounds ();
		Rectangle vsrec = getBounds ();
		x = screc.x + screc.width;
		y = screc.y + screc.height;
		width = dim.width - 116;
		height = dim.height - y - 30;
		if (height < 200) height = 200;
		if (dim.width - x < width) x = dim.width - width;
		if (dim.height - 30 - y < height) y = dim.height - height - 30;
		newrel.setBounds (x, y, width, height);
		// vr is disposed by clear and by ViewAction, so at most one relation stays open.
		vr = newrel;
	}

	static class SymMouse extends java.awt.event.MouseAdapter {
		private final VSchema sc;

		SymMouse (VSchema sc) {this.sc = sc;}
		
		public void mouseClicked(java.awt.event.MouseEvent event) {
			Object object = event.getSource();
			if (object == sc.bView)
				sc.ViewAction(event);
		}
	}
	
	void ViewAction(java.awt.event.MouseEvent event) {
		try {
			// Exceptions are printed and swallowed, so a failed build leaves no relation open.
			if (vr != null) vr.dispose ();
			makeVRelation ();
		} catch (Exception e) { e.printStackTrace (); }
	}

	class CActionListener implements ActionListener {
		public void actionPerformed (ActionEvent ev) {
			try { VSchema.this.makeVInstance (); } catch (Exception e) { e.printStackTrace (); }
		}
	}

	void fill () throws Exception {
		String query;
		list0.add (content);
		// content is spliced into the query unchanged.
		query = "$po($Attribute/($Content:" + content + "():))";
		vc.fillList (query, list);
		// If the dialog was built modal, show blocks until it is hidden.
		show();
	}

	
}
