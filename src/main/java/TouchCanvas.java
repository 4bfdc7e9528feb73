/*
 * An abstract Canvas that turns pointer events into key presses and hit-area callbacks. Subclasses
 * register rectangles with addArea, and each area's bounds are flattened into areaTable, which
 * findArea scans. In multi-area mode it collects every match. Otherwise it keeps the previous area
 * or takes the first match. pointerPressed, pointerDragged and pointerReleased call the
 * onPointerHold and onAreaAction hooks and turn drags past a fraction of the canvas into direction
 * keys. Depending on static state in Game, Softkeys, Layout, Menu and Panel, they also map taps to
 * number keys for menu items, softkeys and the left or right half.
 */
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.lcdui.Canvas;

public abstract class TouchCanvas extends Canvas {

    /**
     * Bits that enable press, release and drag handling; the flags field starts with all three
     * set.
     */
    private static final int PRESS_FLAG = 0x01;
    private static final int RELEASE_FLAG = 0x02;
    private static final int DRAG_FLAG = 0x04;

    private int flags = PRESS_FLAG | RELEASE_FLAG | DRAG_FLAG;

    /**
     * -1 means no press is recorded. After a double tap it stays -1, so a third quick tap does not
     * count as another double tap.
     */
    private long lastPressTime = -1;
    private boolean doubleTapPending = false;
    private Hashtable areas = new Hashtable();
    private boolean horizontalRepeat = false;
    private boolean verticalRepeat = false;
    /**
     * The drag threshold is the canvas size divided by this value: 24 pixels on a 240-pixel-wide
     * canvas.
     */
    private int dragDivisor = 10;
    private boolean multiArea = false;
    /**
     * The area from the previous single-area lookup, tested first so that a pointer staying inside
     * it keeps it.
     */
    private HitArea lastArea;

    private static int counter = 0;

    private static TouchCanvas instance = null;

    static {
        // instance is null when the class initializes, so a DefaultScreen is always created and
        // createArea attaches its areas to it.
        if (instance == null) {
            instance = new DefaultScreen();
        }
    }

    /**
     * Current pointer position, set back to -1 by a release that has RELEASE_FLAG handling.
     */
    private int pointerX = -1;
    private int pointerY = -1;

    /**
     * The point drag distance is measured from; it moves to the current point each time a drag key
     * fires.
     */
    private int anchorX = -1;
    private int anchorY = -1;
    /**
     * Matches from the last multi-area findArea, up to 64; only the first pendingCount entries are
     * valid.
     */
    private HitArea[] pendingAreas = new HitArea[64];
    private int pendingCount = 0;
    /**
     * Rows of {id, left, top, width, height}, each sharing storage with its area's rect array.
     */
    private int[][] areaTable;

    /**
     * Detects double taps, records the anchor and runs onPointerHold, then applies corner
     * shortcuts, softkey taps and half-screen presses in that order.
     */
    protected final void pointerPressed(int x, int y) {
        final long time = System.currentTimeMillis();

        // second press within 500 ms counts as a double tap
        if (time - lastPressTime < 500) {
            lastPressTime = -1;
            doubleTapPending = true;
				// Any exception raised by these checks is swallowed so that the rest of the press
				// still runs.
				try {
					// While Game.state is 2 and no softkey mode is active, a double tap inside the
					// panel's three icon rows sends KEY_NUM5.
					if (Game.state == 2
							&& (Softkeys.mode != 1 || !Softkeys.enabled)
							&& (Softkeys.mode != 2 || !Softkeys.enabled)
							&& (x >= Panel.panelX
									&& x <= Panel.panelX + Panel.icon.getWidth()
									&& y >= Panel.panelY
									&& y <= Panel.panelY
											+ Panel.icon.getRowHeight() * 3)) {
						keyPressed(KEY_NUM5);
					}
				} catch (Exception e) {
				}
        }

        // The press point becomes both the current position and the drag anchor.
        pointerX = anchorX = x;
        pointerY = anchorY = y;

        if ((flags & PRESS_FLAG) == PRESS_FLAG) {
            // Runs onPointerHold once per matched area with the same coordinates, and it runs once
            // more unconditionally below.
            if (multiArea) {
                findArea(x, y);
                for (int i = 0; i < pendingCount; i++) {
                    onPointerHold(x, y);
                }
            } else {
                final HitArea area = currentArea();
                if (area != null) {
                    onPointerHold(x, y);
                }
            }
        }

        onPointerHold(x, y);

        // Only a press that was not a double tap opens a new 500 ms window.
        if (!doubleTapPending) {
            lastPressTime = System.currentTimeMillis();
        }

        doubleTapPending = false;

        // With Game.cornerKeys on, the top-left 25-pixel corner toggles Panel.expanded when
        // Menu.current is 13. In Game.state 2 it instead handles KeyMap entries with key 13 and
        // mask 4096. The top-right corner resets Panel.scrollOffset in state 2.
        if (Game.cornerKeys) {
            if (x <= 25 && y <= 25) {
                if (Menu.current == 13) {
                    Panel.expanded = !Panel.expanded;
                    Menu.activate();
                } else if (Game.state == 2) {
                    // The loop does not stop at the first match, so each matching entry is
                    // selected and confirmed.
                    for (int key = 0; key < KeyMap.keys.length; key++) {
                        if (KeyMap.keys[key] == 13 && KeyMap.masks[key] == 4096) {
                            Panel.select(key);
                            Panel.confirm(key);
                        }
                    }
                }
            } else {
                if (x >= getWidth() - 25 && y <= 25 && Game.state == 2) {
					Panel.scrollOffset = 0;
                }
            }
        }

		try {
			// Layout rect rows are read as {x, y, width, height} with inclusive edges, unlike the
			// strict test in inRect.
			if (Softkeys.mode == 1 && Softkeys.enabled 
					&& x >= Layout.singleSoftkeyRects[0][0]
					&& x <= Layout.singleSoftkeyRects[0][0] + Layout.singleSoftkeyRects[0][2] 
					&& y >= Layout.singleSoftkeyRects[0][1]
					&& y <= Layout.singleSoftkeyRects[0][1] + Layout.singleSoftkeyRects[0][3]) {
				keyPressed(KEY_NUM5);
			}

			// In two-softkey mode, the first tap on a softkey selects it, and a tap on the softkey
			// already selected presses KEY_NUM5.
			if ((Softkeys.mode == 2) && Softkeys.enabled
					&& x >= Layout.doubleSoftkeyRects[0][0] 
					&& x <= Layout.doubleSoftkeyRects[0][0] + Layout.doubleSoftkeyRects[0][2]
					&& y >= Layout.doubleSoftkeyRects[0][1] 
					&& y <= Layout.doubleSoftkeyRects[0][1] + Layout.doubleSoftkeyRects[0][3]) {
				if (Softkeys.selected == 0)
					keyPressed(KEY_NUM5);
				else
					Softkeys.selected = 0;
			} 

			else if ((Softkeys.mode == 2)	&& Softkeys.enabled
					&& x >= Layout.doubleSoftkeyRects[1][0]
					&& x <= Layout.doubleSoftkeyRects[1][0] + Layout.doubleSoftkeyRects[1][2] 
					&& y >= Layout.doubleSoftkeyRects[1][1]
					&& y <= Layout.doubleSoftkeyRects[1][1] + Layout.doubleSoftkeyRects[1][3]) {
				if (Softkeys.selected == 1)
					keyPressed(KEY_NUM5);
				else
					Softkeys.selected = 1;
			}
		} catch (Exception e) {
		}

			// In Game.state 2 with no softkey mode enabled, a press on the left half sends
			// KEY_NUM4 and on the right half KEY_NUM6. On a 240-wide screen, x 119 counts as left
			// and 120 as right, and pointerReleased sends the matching release.
			try {
				if (Game.state == 2
						&& !(Softkeys.mode == 1 && Softkeys.enabled)
						&& !(Softkeys.mode == 2 && Softkeys.enabled)) {
					if (x < Game.screenWidth / 2) {
						keyPressed(KEY_NUM4);
					} else if (x >= Game.screenWidth / 2) {
						keyPressed(KEY_NUM6);
					}
				}
			} catch (Exception e) {
			}
    }

    /**
     * Tracks the pointer, refreshes area matches and turns movement past the threshold into
     * direction presses. It re-anchors after each press, so a long drag repeats.
     */
    public final void pointerDragged(int x, int y) {
        pointerX = x;
        pointerY = y;
        if ((flags & DRAG_FLAG) == DRAG_FLAG) {
            if (multiArea) {
                findArea(x, y);
            } else {
                currentArea();
            }
            // On 240 by 320 with divisor 10, the thresholds are 24 and 32 pixels, so moving from x
            // 100 to 70 gives -30 < -24 and presses LEFT.
            final int dragX = getWidth() / dragDivisor;
            final int dragY = getHeight() / dragDivisor;

            if (horizontalRepeat) {
                if (x - anchorX < -dragX) {
                    // getKeyCode turns the game action into a device key code, which a subclass
                    // can map back through getGameAction.
                    keyPressed(getKeyCode(LEFT));
                    anchorX = x;
                } else if (x - anchorX > dragX) {
                    keyPressed(getKeyCode(RIGHT));
                    anchorX = x;
                }
            }
            if (verticalRepeat) {
                if (y - anchorY < -dragY) {
                    keyPressed(getKeyCode(UP));
                    anchorY = y;
                } else if (y - anchorY > dragY) {
                    keyPressed(getKeyCode(DOWN));
                    anchorY = y;
                }
            }
        }

			// In single-softkey mode a vertical drag also presses UP or DOWN. If the
			// vertical-repeat block above already fired, anchorY equals y and this block does not
			// press again.
			try {
				if (!(Softkeys.mode == 1 && Softkeys.enabled))
					return;

				if ((y - anchorY) < -(getHeight() / dragDivisor)) {
					keyPressed(getKeyCode(UP));

					anchorY = y;

				}

				else if ((y - anchorY) > (getHeight() / dragDivisor)) {
					keyPressed(getKeyCode(DOWN));
					anchorY = y;
				}

			} catch (Exception e) {
			}

    }

    /**
     * Finishes a touch with a final drag step, onAreaAction for matched areas and release of the
     * drag keys. It then calls onAreaAction(null), handles menu taps and releases the half-screen
     * key.
     */
    public final void pointerReleased(int x, int y) {
        pointerX = x;
        pointerY = y;
        if ((flags & RELEASE_FLAG) == RELEASE_FLAG) {
            // Replays the end point as a drag, so movement since the last drag event can still
            // produce a direction press.
            pointerDragged(x, y);

            if (multiArea) {
                findArea(x, y);
                for (int i = 0; i < pendingCount; i++) {
                    onAreaAction(pendingAreas[i]);
                }
            } else {
                final HitArea area = currentArea();
                if (area != null) {
                    onAreaAction(area);
                }
            }
            // Reset only after area handling; findArea rejects negative coordinates, so later
            // currentArea lookups match nothing.
            pointerY = -1;
            pointerX = -1;
            if (horizontalRepeat) {
                keyReleased(getKeyCode(LEFT));
                keyReleased(getKeyCode(RIGHT));
            }
            if (verticalRepeat) {
                keyReleased(getKeyCode(UP));
                keyReleased(getKeyCode(DOWN));
            }
        }
        // Called on every release, even when RELEASE_FLAG handling is off.
        onAreaAction(null);

			try {
				// When Menu.current is 103, any release presses KEY_NUM5.
				if (Menu.current == 103) {
					keyPressed(KEY_NUM5);
				}

				// While a layout is open and no softkey mode is enabled, a tap on item i targets
				// entry (firstItem + i) % itemCount. It presses KEY_NUM5 if that entry is already
				// selected and selects it otherwise; firstItem 8, itemCount 10 and i 3 give entry
				// 1. An itemCount of 0 throws ArithmeticException, which the catch swallows.
				if (Layout.layoutOpen
						&& (!((Softkeys.mode == 1) && Softkeys.enabled))
						&& (!((Softkeys.mode == 2) && Softkeys.enabled))) {
					for (int i = 0; i < Layout.itemCount; ++i) {
						if (x >= Layout.itemRects[i][0]
								&& x <= Layout.itemRects[i][0]
										+ Layout.itemRects[i][2]
								&& y >= Layout.itemRects[i][1]
								&& y <= Layout.itemRects[i][1]
										+ Layout.itemRects[i][3]) {
							if (Menu.selectedItem == (Menu.firstItem + i)
									% Menu.itemCount)
								keyPressed(KEY_NUM5);
							else
								Menu.selectedItem = ((Menu.firstItem + i) % Menu.itemCount);
						}
					}

					// The first arrow rect presses KEY_NUM2 and the second KEY_NUM8.
					if (x >= Layout.arrowRects[0][0]
							&& x <= Layout.arrowRects[0][0]
									+ Layout.arrowRects[0][2]
							&& y >= Layout.arrowRects[0][1]
							&& y <= Layout.arrowRects[0][1]
									+ Layout.arrowRects[0][3]) {
						keyPressed(KEY_NUM2);
					}

					else if (x >= Layout.arrowRects[1][0]
							&& x <= Layout.arrowRects[1][0]
									+ Layout.arrowRects[1][2]
							&& y >= Layout.arrowRects[1][1]
							&& y <= Layout.arrowRects[1][1]
									+ Layout.arrowRects[1][3]) {
						keyPressed(KEY_NUM8);
					}
				}
			} catch (Exception e) {
			}

			// Releases the half-screen key chosen by the same x test that pointerPressed uses.
			try {
				if (Game.state == 2
						&& !(Softkeys.mode == 1 && Softkeys.enabled)
						&& !(Softkeys.mode == 2 && Softkeys.enabled)) {
					if (x < Game.screenWidth / 2) {
						keyReleased(KEY_NUM4);
					} else if (x >= Game.screenWidth / 2) {
						keyReleased(KEY_NUM6);
					}
				}
			} catch (Exception e) {
			}
    }

    /**
     * Each call rebuilds the whole table, so the cost grows with the number of registered areas.
     */
    public final HitArea addArea(int x, int y, int w, int h, Object object) {
        if (areas == null) {
            areas = new Hashtable();
        }
        HitArea area = new HitArea(this, x, y, w, h);
        // Keys are the id as a String; a later area with the same id replaces the earlier one.
        areas.put("" + area.id, area);
        rebuildAreaTable();
        return area;
    }

    public static final HitArea createArea(int x, int y, int w, int h, Object screen) {
        // The area is attached to the shared DefaultScreen instance and is not added to any
        // canvas's area table.
        return new HitArea(instance, x, 290, 30, 30);
    }

    private HitArea currentArea() {
        return findArea(pointerX, pointerY);
    }

    /**
     * Returns null for points outside 0 to getWidth horizontally or 0 to 348 vertically, or when
     * the table is missing. Single-area mode returns lastArea if it still contains the point, or
     * else the first other match in table order. Multi-area mode stores every match in
     * pendingAreas and returns the first one.
     */
    private HitArea findArea(int x, int y) {
        pendingCount = 0;
        if (!(x < 0 || y < 0 || x > getWidth() || y > 348)) {
            if (areaTable == null) {
                return null;
            }
            final int count = areaTable.length;
            int avoid = -1;
            int pending = 0;
            // lastArea is left out of the scan because it has just been tested.
            if (!multiArea && lastArea != null) {
                if (inRect(x, y, lastArea.left, lastArea.top, lastArea.width, lastArea.height)) {
                    return lastArea;
                }
                avoid = lastArea.id;
            }
            final int[][] table = areaTable;
            for (int i = 0; i < count; ++i) {
                if (table[i][0] == avoid) {
                    continue;
                }
                if (inRect(x, y, table[i][1], table[i][2], table[i][3], table[i][4])) {

                    // lastArea is updated in multi-area mode too, so it ends as the last match in
                    // table order.
                    lastArea = (HitArea) areas.get("" + table[i][0]);
                    if (!multiArea) {
                        return lastArea;
                    }
                    pendingAreas[pending++] = lastArea;
                }
            }
            pendingCount = pending;
            return pending > 0 ? pendingAreas[0] : null;
        }
        return null;
    }

    private static boolean inRect(int x, int y, int left, int top, int width, int height) {
        // Strict comparisons: a 30-wide area at left 0 contains x 1 to 29, but not 0 or 30.
        return x > left && x < left + width && y > top && y < top + height;
    }

    /**
     * Row order follows the Hashtable's key enumeration, which need not match insertion order; it
     * decides which area single-area lookups return first.
     */
    private void rebuildAreaTable() {
        areaTable = new int[areas.size()][];
        int index = 0;
        for (Enumeration enumeration = areas.keys(); enumeration.hasMoreElements();) {
            Object key = enumeration.nextElement();
            HitArea area = (HitArea) areas.get(key);
            if (area.rect == null) {
                area.rect = new int[5];
            }
            areaTable[index] = area.rect;
            areaTable[index][0] = area.id;
            areaTable[index][1] = area.left;
            areaTable[index][2] = area.top;
            areaTable[index][3] = area.width;
            areaTable[index][4] = area.height;
            index++;
        }
    }


    public final void setHorizontalRepeat(boolean horizontalRepeat) {
        this.horizontalRepeat = horizontalRepeat;
    }

    public final void setVerticalRepeat(boolean verticalRepeat) {
        this.verticalRepeat = verticalRepeat;
    }

    public final void setMultiArea(boolean multiArea) {
        this.multiArea = multiArea;
    }

    abstract void onPointerHold(int x, int y);

    abstract void onAreaAction(final HitArea area);

    /**
     * Static counter shared by all canvases; nextCounter returns the current value before
     * incrementing it, so its first call yields 0.
     */
    static int getCounter() {
        return counter;
    }

    static int nextCounter() {
        return counter++;
    }
}
