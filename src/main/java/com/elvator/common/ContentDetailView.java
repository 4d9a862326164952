/*
 * Shows a block of text full screen and lets the user move a spoken cursor through it, one
 * character at a time horizontally and one layout line at a time vertically, by touch drags or
 * arrow keys. Incoming text may carry reading tags of the form 字[=pinyinN]. onCreate strips these
 * for display, and loadPinyinHints maps each tagged character to its full tag so speech can be
 * given the reading. Each cursor move runs announceWordAtCursor or announceLine, which look for a
 * phone number, email address or URL around the cursor, store its inclusive bounds in
 * wordStart/wordEnd and highlight it green. A long press sets selectionAnchor and opens a
 * quick-action menu whose item codes lead to copy, append, dial, mail, browse or SMS actions. The
 * touch and key handlers both change the shared cursor, line, word, anchor and edge-flag fields,
 * so each step reads and writes the same state.
 */
package com.elvator.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.elvator.common.view.CommonGestureListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Members used here but not declared here, such as points, point2s, mContext, mEnterString and the
 * get...KeyCode getters, come from the superclass chain.
 */
public class ContentDetailView extends TouchFormActivity {

    /**
     * Shared static menus. Each item's code is the key of the switch in showMenu, not its
     * position, so codes 4, 5, 6 and 10 mean the same action in every menu that has them. The
     * constructor argument is only an initial capacity, and the list grows past it.
     */
    public static final List<TextListItem> selectionMenu = new ArrayList<TextListItem>(4);
    public static final List<TextListItem> phoneMenu = new ArrayList<TextListItem>(6);
    public static final List<TextListItem> emailMenu = new ArrayList<TextListItem>(5);
    public static final List<TextListItem> webMenu = new ArrayList<TextListItem>(5);
    static {

        // Selection menu: replace-copy the selection, append-copy it, cancel the selection, copy
        // all text (13), or cancel (3). Code 3 only speaks, while cancelling the selection also
        // resets the anchor.
        selectionMenu.add(new TextListItem(0, "替换复制所选内容"));
        selectionMenu.add(new TextListItem(1, "追加复制所选内容"));
        selectionMenu.add(new TextListItem(2, "取消选择"));
        selectionMenu.add(new TextListItem(13, "全部复制"));
        selectionMenu.add(new TextListItem(3, "取消"));

        // Phone menu: dial, send SMS, replace-copy or append-copy the number, set the cursor as
        // the selection start, or cancel (10, which also clears the anchor).
        phoneMenu.add(new TextListItem(7, "拨打电话"));
        phoneMenu.add(new TextListItem(11, "发送短信"));
        phoneMenu.add(new TextListItem(4, "替换复制电话号码"));
        phoneMenu.add(new TextListItem(5, "追加复制电话号码"));
        phoneMenu.add(new TextListItem(6, "设为起始点"));
        phoneMenu.add(new TextListItem(10, "取消"));

        // Email menu: compose mail, copy or append the address, set the selection start, or
        // cancel.
        emailMenu.add(new TextListItem(8, "发送邮件"));
        emailMenu.add(new TextListItem(4, "替换复制邮件地址"));
        emailMenu.add(new TextListItem(5, "追加复制邮件地址"));
        emailMenu.add(new TextListItem(6, "设为起始点"));
        emailMenu.add(new TextListItem(10, "取消"));

        // Web menu: handleLongPress opens it for any recognised word that is neither a phone
        // number nor an email, so in practice for URLs.
        webMenu.add(new TextListItem(9, "浏览网页"));
        webMenu.add(new TextListItem(4, "替换复制网页地址"));
        webMenu.add(new TextListItem(5, "追加复制网页地址"));
        webMenu.add(new TextListItem(6, "设为起始点"));
        webMenu.add(new TextListItem(10, "取消"));
    }

    /**
     * Records one hint per tagged character. The pattern takes one ideograph in U+4E00–U+9FA5
     * followed by "[=", 1 to 6 letters, a tone digit 1–4 and "]". For example "行[=hang2]" maps '行'
     * to "行[=hang2]". A later tag for the same character overwrites an earlier one, so the last
     * tag wins.
     */
    private void loadPinyinHints(String enterString) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]\\[=[A-Za-z]{1,6}[1-4]\\]"); //汉字[=spell+number]
        Matcher m = p.matcher(enterString);
        while (m.find()) {
            String code = m.group();
            pinyinHints.put(code.charAt(0), code);
        }
    }
    /**
     * A span object sits on at most one range of a Spannable, so keeping single instances lets
     * removeSpan below clear the previous highlight before the new one is set.
     */
    private final BackgroundColorSpan redSpan = new BackgroundColorSpan(Color.RED);
    private final BackgroundColorSpan greenSpan = new BackgroundColorSpan(Color.rgb(0, 204, 0));

    /**
     * Moves the text selection to [start, end), with end exclusive, so callers pass the last index
     * plus 1. Only one coloured span is ever present. Green is chosen only when color equals
     * rgb(0,204,0) exactly. Every other value, including Color.RED, produces red.
     */
    final void highlightRange(int color, int start, int end) {
        contentView.setSelection(start, end);
        contentView.getText().removeSpan(redSpan);
        contentView.getText().removeSpan(greenSpan);
        if (color == Color.rgb(0, 204, 0)) {
            contentView.getText().setSpan(greenSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            contentView.getText().setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Keeps the cursor's pixel column when changing lines: it reads the x position of cursorIndex
     * and asks the layout for the offset nearest that x on the target line. For example, a cursor
     * 120 px from the left moves to whichever character sits under 120 px on the new line. The
     * result is clamped to the last index because the offset can equal the text length at the end
     * of the last line.
     */
    private int charOffsetForX(int line) {
        float cursorX = contentView.getLayout().getPrimaryHorizontal(cursorIndex);
        int result = contentView.getLayout().getOffsetForHorizontal(line, cursorX);
        return Math.min(result, contentText.length() - 1);
    }

    /**
     * Opens a full-screen dialog listing the items and dispatches a click by the item's code, not
     * its position. The dialog is dismissed after every click, including a code the switch does
     * not handle.
     */
    private void showMenu(final List<TextListItem> list) {
        SpeakManager.getInstance().speak("快捷操作列表");
        final Dialog dialog = new Dialog(ContentDetailView.this, android.R.style.Theme_NoTitleBar_Fullscreen);
        dialog.setContentView(LayoutIds.listDialog);
        CommonGestureListView lvItems = (CommonGestureListView) dialog.findViewById(ViewIds.listView);
        // Only the two known themes restyle the list. Any other theme value keeps the layout's
        // defaults.
        int theme = ListTouchFormActivity.getListTheme(ContentDetailView.this);
        if (theme == ListTouchFormActivity.LISTTOUCHFORMTHEME_1) {
            lvItems.setBackgroundResource(ColorIds.listBackground1);
            lvItems.setDivider(getResources().getDrawable(ColorIds.listDivider1));
            lvItems.setDividerHeight(1);
        } else if (theme == ListTouchFormActivity.LISTTOUCHFORMTHEME_2) {
            lvItems.setBackgroundResource(ColorIds.listBackground2);
            lvItems.setDivider(getResources().getDrawable(ColorIds.listDivider2));
            lvItems.setDividerHeight(1);
        }
        lvItems.unblockInput();
        lvItems.setItems(list);
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the list passed in, so the same handler serves the static menus
                // and the link list built by showLinks.
                TextListItem item = list.get(position);
                switch(item.code) {
                case 0: // 替换复制所选内容
                    copySelection(mContext);
                    break;
                case 1: // 追加复制所选内容
                    appendSelection(mContext);
                    break;
                case 2: // 取消选择
                    cancelSelection();
                    break;
                case 3: // 取消
                    announceCancelled();
                    break;
                case 4: // 替换复制
                    copyWord(mContext);
                    break;
                case 5: // 追加复制
                    appendWord(mContext);
                    break;
                case 6: // 设为起始点
                    startSelection();
                    break;
                case 7: // 拨打电话
                    dialWord(mContext);
                    break;
                case 8: // 发送邮件
                    emailWord();
                    break;
                case 9: // 浏览网页
                    browseWord();
                    break;
                case 10: // 取消
                    clearSelectionAnchor();
                    break;
                case 11: // 发送短信
                    smsWord(mContext);
                    break;
                // Link items from showLinks: item.item is the raw autolink URL with its scheme,
                // and getItem strips a tel:/mailto: prefix. A tel: link is dialled with the bare
                // number through AppUtil when a specific phone package is installed, otherwise the
                // system dialer gets the raw tel: URI.
                case 12:
                    String speakString = item.item;
                    if (speakString.startsWith("tel:")) {
                        String phoneNumber = item.getItem();
                        if (AppUtil.isPackageInstalled(mContext, "com.elvator.phonepackage")) {
                            AppUtil.dial(mContext, phoneNumber);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse(speakString));
                            startActivity(intent);
                        }
                    } else {
                        // Other links open with ACTION_VIEW, sent straight to a specific browser
                        // package when it is installed, otherwise through a chooser.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(speakString));
                        if (AppUtil.isPackageInstalled(mContext, "com.elvator.browser")) {
                            intent.setPackage("com.elvator.browser");
                            startActivity(intent);
                        } else {
                            startActivity(Intent.createChooser(intent, "请选择浏览应用"));
                        }
                    }
                    break;
                case 13:
                    // Copies contentText, the display text with reading tags removed, not
                    // contentRaw.
                    Util.copyToClipboard(contentText, ContentDetailView.this);
                    SpeakManager.getInstance().speak("已复制");
                    break;
                }

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The set is the 32 printable ASCII symbols, everything from '!' to '~' that is not a letter
     * or digit. Spaces and non-ASCII characters are never punctuation here.
     */
    private static boolean isPunctuation(char chr) {
        String chars = "!\"#$%&'()*+,-./:;<=>?@[\\]^_`" + "{|}~";
        return chars.indexOf(chr) >= 0;
    }

    private static boolean isEmail(String email) {
        String str = "^([\\w-])+@([\\w-])+((\\.[\\w-]{2,3}){1,3})$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }
    /**
     * Any one of three whole-string patterns is enough. The first is 11 digits starting 13–19, as
     * in "13812345678". The second is an optional 3–4 digit area code, optionally in parentheses,
     * then 3–4 digits and 4–5 digits, each optionally led by '-' or a space, as in "(010)
     * 1234-5678". The third is a bare 5–6 digit string such as "12345".
     */
    private static boolean isPhoneNumber(String phone) {
        String str1 = "^(1[3-9][0-9])\\d{8}$";
        String str2 = "^(\\(?(\\d{3,4})\\)?[- ]?)?(\\d{3,4})[- ]?(\\d{4,5})$";
        String str3 = "^\\d{5,6}$";
        Pattern p1 = Pattern.compile(str1);
        Pattern p2 = Pattern.compile(str2);
        Pattern p3 = Pattern.compile(str3);
        Matcher m1 = p1.matcher(phone);
        Matcher m2 = p2.matcher(phone);
        Matcher m3 = p3.matcher(phone);
        return m1.matches() || m2.matches() || m3.matches();
    }
    private static boolean isUrl(String url) {
        String regex = "^(http://|https://|www\\.)([\\w-]+\\.)+[\\w-]+(/[\\w-./?%#&=+_]*)?$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(url);
        return m.matches();
    }

    /**
     * Drag origin. It is moved to the current point after each successful step, so the next step
     * is measured from there.
     */
    int touchDownX;
    int touchDownY;
    int moveX;
    int moveY;
    /**
     * Index of the character under the cursor in contentText, kept between 0 and length - 1 by the
     * move helpers.
     */
    int cursorIndex;
    /**
     * Inclusive bounds of the recognised word. When they are equal there is no word; checks use
     * wordEnd - wordStart > 0, so a one-character word also counts as none.
     */
    int wordStart;
    Map<Character, String> pinyinHints = new HashMap<Character, String>();
    /**
     * contentRaw still holds the reading tags, while contentText is what is displayed and indexed.
     */
    String contentRaw = null;
    String contentText = null;
    int textLength = 0;
    protected ContentTextView contentView = null;
    protected LinearLayout contentContainer = null;
    float textSize = -1;
    int wordEnd = 0;

    /**
     * Axis lock: the first axis a drag commits to blocks the other until ACTION_UP resets both
     * flags.
     */
    boolean verticalScrolling = false;
    boolean horizontalScrolling = false;
    /**
     * canSpeakEdge and canSpeakLine make a boundary announcement happen once, until a touch ends
     * or a horizontal key resets them.
     */
    boolean canSpeakEdge = true;
    boolean canSpeakLine = true;
    /**
     * Set once a long press has been handled in the current touch sequence. It stops repeated
     * triggering and also stops the single-tap timer from starting on release.
     */
    boolean gestureActive = false;
    int lineIndex = 0;
    /**
     * Count of taps waiting for a possible second tap, used to tell single taps from double taps.
     */
    int tapCount = 0;
    final View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public final boolean onTouch(View view, MotionEvent motionevent) {
            // Events the inherited common handler consumes never reach the cursor logic.
            if(commonMotionEventHandled(motionevent)){
                // 处理过了
                return true;
            }

            switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                prepareForGesture(motionevent);
                touchDownX = (int) motionevent.getX();
                touchDownY = (int) motionevent.getY();
                // Posts message 2 to arrive 1000 ms later. MOVE past 2 px and UP both remove it,
                // so it arrives only if the finger stays nearly still for a second.
                handler.sendMessageDelayed(handler.obtainMessage(2), 1000);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                addForGesture(motionevent, false);
                moveX = (int) motionevent.getX();
                moveY = (int) motionevent.getY();
                int gestureId = AppUtil.recognizeGesture(points, point2s);

                // Compares against the first collected point, so jitter under 2 px does not cancel
                // the pending message.
                if (Math.abs(points.get(0).x - moveX) >= 2 || Math.abs(points.get(0).y - moveY) >= 2) {
                    handler.removeMessages(2);
                }
                // Gesture 267 runs handleLongPress only once per touch sequence, because
                // gestureActive returns early on later MOVE events.
                if (gestureId == 267) {
                    if (gestureActive) {
                        return true;
                    }
                    gestureActive = true;
                    if (gestureId == 267) {
                        handleLongPress();
                    }
                }

                // A horizontal step needs more than 50 px of dominant x movement. The step count
                // is dx / 80 with integer division, so dx 60–79 gives 0 and moveCursorHorizontal
                // returns -1 (ignored), while dx 170 moves two characters and drops the extra 10
                // px when the origin resets.
                if (Math.abs(moveY - touchDownY) < Math.abs(moveX - touchDownX) && Math.abs(moveX - touchDownX) > 50) {
                    if (verticalScrolling) {
                        break;
                    }
                    horizontalScrolling = true;
                    int newIndex = moveCursorHorizontal((moveX - touchDownX) /  80);
                    if (newIndex != -1 && newIndex != cursorIndex) {
                        cursorIndex = newIndex;
                        announceWordAtCursor();
                        touchDownX = moveX;
                    }
                } else if (Math.abs(moveY - touchDownY) > Math.abs(moveX - touchDownX) && Math.abs(moveY - touchDownY) > 50) {
                    if (horizontalScrolling) {
                        break;
                    }
                    verticalScrolling = true;
                    int newLine = moveLineVertical((moveY - touchDownY) / 80);
                    if(newLine != -1 && newLine != lineIndex){
                        cursorIndex = charOffsetForX(newLine);
                        lineIndex = newLine;
                        announceLine();
                        touchDownY = moveY;
                    }
                }

                // While an anchor is set, the red highlight spans anchor to cursor inclusive. For
                // example, anchor 10 and cursor 4 give highlightRange(RED, 4, 11). When the cursor
                // is back on the anchor and a word is recognised, the whole word is highlighted.
                if(selectionAnchor != -1){
                    if(selectionAnchor == cursorIndex && wordEnd - wordStart > 0){
                        highlightRange(Color.RED, wordStart, wordEnd + 1);
                    }else{
                        highlightRange(Color.RED, Math.min(selectionAnchor, cursorIndex), Math.max(selectionAnchor, cursorIndex) + 1);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Lifting the finger cancels the pending message 2 before the finished gesture is
                // recognised.
                handler.removeMessages(2);
                addForGesture(motionevent, true);
                int gestureId = AppUtil.recognizeGesture(points, point2s);
                if (gestureId == 258) {
                    SpeakManager.getInstance().queueSpeak("返回");
                    finish();
                } else if (gestureId == 257) {
                    speakRest();
                } else if (gestureId == 261) {
                    // The first tap posts message 1 for 500 ms later. A second tap-type gesture
                    // while tapCount > 0 cancels that message and speaks the recognised word, a
                    // "nothing selected" notice, or the anchor-to-cursor text.
                    if(tapCount == 0 && !gestureActive){
                        handler.sendMessageDelayed(handler.obtainMessage(1), 500);
                        tapCount ++;
                    }else if(tapCount > 0){
                        handler.removeMessages(1);
                        tapCount = 0;
                        if(selectionAnchor == -1){
                            if(wordEnd - wordStart > 0){
                                SpeakManager.getInstance().speak(getSelectedWord());
                            }else{
                                SpeakManager.getInstance().speak("您没有选择任何内容");
                            }
                        }else{
                            // Bounds are ordered with min/max and the end is made exclusive with +
                            // 1, so the character under the cursor is included whichever side of
                            // the anchor it is on.
                            String selection = safeSubstring(
                                    contentText, 
                                    Math.min(selectionAnchor, cursorIndex), 
                                    Math.max(selectionAnchor, cursorIndex) + 1);
                            String spokenSelection = selection;
                            if(!pinyinHints.isEmpty()){
                                // Each tagged character is replaced by its full "字[=pinyinN]"
                                // match, so the speech engine gets the reading hint. Only its
                                // first occurrence runs replaceAll, which tags every occurrence.
                                // replaceAll treats the character as a regex, which works because
                                // the keys are only CJK ideographs.
                                for(int index = 0; index < selection.length(); index++){
                                    if(pinyinHints.containsKey(selection.charAt(index)) && selection.indexOf(selection.charAt(index)) == index){
                                        spokenSelection = spokenSelection.replaceAll("" + selection.charAt(index), pinyinHints.get(selection.charAt(index)));
                                    }
                                }
                            }
                            SpeakManager.getInstance().speak("您已选中:" + spokenSelection);
                        }
                    }
                } else if (gestureId == 266) { // 连续两次时列出链接
                    // Two 266 gestures within 1000 ms open the link list. The first only posts an
                    // empty message, whose presence the second one checks.
                    if(handler.hasMessages(gestureId)){
                        showLinks();
                    }else{
                        handler.sendEmptyMessageDelayed(gestureId, 1000);
                    }
                }
                // Resets the per-touch state so the next touch can pick either axis and announce
                // edges again.
                horizontalScrolling = false;
                verticalScrolling = false;
                canSpeakEdge = true;
                canSpeakLine = true;
                gestureActive = false;
                break;
            }
            }
            return true;
        }
    };
    protected final View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                // Center/enter DOWN events are counted, and the 10th one while the key is held
                // triggers handleLongPress once. The UP branch then skips explainChar because
                // keyLongPressed is set.
                if (keyCode == getCenterKeyCode() || keyCode == getEnterKeyCode()) {
                    if (!keyLongPressed) {
                        keyPressCount++;
                        if (keyPressCount >= 10) {
                            keyLongPressed = true;
                            handleLongPress();
                        }
                    }
                } else {
                    // Edge flags are saved before moving. Right after hitting the end, the first
                    // left press stays on the last character because moveCursorHorizontal adds the
                    // step back. lastOnEnd makes that press still re-announce the character
                    // instead of staying silent.
                    boolean lastOnStart = atLineStart;
                    boolean lastOnEnd = atLineEnd;
                    int newIndex = cursorIndex;
                    if(keyCode == getLeftKeyCode()){
                        newIndex = moveCursorHorizontal(-1);
                        if(newIndex != cursorIndex || lastOnEnd){
                            cursorIndex = newIndex;
                            announceWordAtCursor();
                        }
                        // Horizontal keys re-allow both announcements after every press, so each
                        // press at a boundary repeats the edge message.
                        canSpeakLine = true;
                        canSpeakEdge = true;
                    }else if(keyCode == getRightKeyCode()){
                        newIndex = moveCursorHorizontal(1);
                        if(newIndex != cursorIndex || lastOnStart){
                            cursorIndex = newIndex;
                            announceWordAtCursor();
                        }
                        canSpeakLine = true;
                        canSpeakEdge = true;
                    }else if(keyCode == getUpKeyCode()){
                        // moveLineVertical clamps the line. When the clamped line equals the
                        // current one, only its edge speech runs and announceLine is skipped.
                        // canSpeakLine is not reset on this path, so later presses at the same
                        // edge stay silent until a horizontal key or a touch resets it.
                        newIndex = moveLineVertical(-1);
                        if(newIndex != lineIndex){
                            cursorIndex = charOffsetForX(newIndex);
                            lineIndex = newIndex;
                            announceLine();
                        }
                    }else if(keyCode == getDownKeyCode()){
                        newIndex = moveLineVertical(1);
                        if(newIndex != lineIndex){
                            cursorIndex = charOffsetForX(newIndex);
                            lineIndex = newIndex;
                            announceLine();
                        }
                    }
                    if(selectionAnchor != -1){
                        if(selectionAnchor == cursorIndex && wordEnd - wordStart > 0){
                            highlightRange(Color.RED, wordStart, wordEnd + 1);
                        }else{
                            highlightRange(Color.RED, Math.min(selectionAnchor, cursorIndex), Math.max(selectionAnchor, cursorIndex) + 1);
                        }
                    }
                    keyLongPressed = false;
                    keyPressCount = 0;
                    // DOWN events for keys other than center/enter are not consumed, so they still
                    // pass to other handlers. Their UP is consumed only for arrows.
                    return false;
                }
                return true;
            } else if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == getCenterKeyCode() || keyCode == getEnterKeyCode()) {
                    if (!keyLongPressed) {
                        // A short center/enter press explains the character under the cursor.
                        explainChar(contentText.charAt(cursorIndex));
                    } else {
                        keyLongPressed = false;
                    }
                    keyPressCount = 0;
                    return true;
                }
                boolean isArrowKey = keyCode == getLeftKeyCode() || keyCode == getRightKeyCode()
                        || keyCode == getUpKeyCode() || keyCode == getDownKeyCode();
                keyLongPressed = false;
                // Redraws the selection on every key release so the red range follows the cursor.
                if(selectionAnchor != -1){
                    if(selectionAnchor == cursorIndex && wordEnd - wordStart > 0){
                        highlightRange(Color.RED, wordStart, wordEnd + 1);
                    }else{
                        highlightRange(Color.RED, Math.min(selectionAnchor, cursorIndex), Math.max(selectionAnchor, cursorIndex) + 1);
                    }
                }
                return isArrowKey;
            }
            return false;
        }
    };

    /**
     * Speaks AppUtil's explanation when one exists. Otherwise it sends the character to the speech
     * service with the "speakNowWithExplanation" extra and plays feedback instead.
     */
    final void explainChar(char chr) {
        String hint = AppUtil.getCharExplanation(chr, true, true);
        if (hint != null) {
            SpeakManager.getInstance().speak(hint);
        } else {
            Intent i = SpeakManager.createSpeakIntent();
            i.putExtra("speakNowWithExplanation", String.valueOf(chr));
            startService(i);
            AppUtil.playFeedback(mContext);
        }
    }

    /**
     * Returns the clamped new index, or -1 for direction 0 (callers ignore -1). atLineStart and
     * atLineEnd make the first step away from an edge re-read the edge character. For example, at
     * index 0 with atLineStart set, a right step computes 1, subtracts 1 back to 0 and clears the
     * flag.
     */
    private int moveCursorHorizontal(int direction){
        int newIndex = -1;
        if(direction == 0){
        }else if(direction > 0){
            newIndex = cursorIndex + direction;
            if(atLineStart){
                newIndex --;
                atLineStart = false;
            }
            // Past the end, the index is clamped to the last character. Only the first attempt
            // speaks the end notice with the character count and sets atLineEnd.
            if (newIndex > contentText.length() - 1) {
                if (canSpeakEdge) {
                    canSpeakEdge = false;
                    SpeakManager.getInstance().speak("已到航尾,共" + contentText.length() + "个字符");
                    atLineEnd = true;
                }
                newIndex = contentText.length() - 1;
            }
        } else {
            newIndex = cursorIndex + direction;
            if (atLineEnd) {
                newIndex ++;
                atLineEnd = false;
            } 
            // Before the start, the index is clamped to 0, and the start notice and atLineStart
            // follow the same once-only rule.
            if (newIndex < 0) {
                if (canSpeakEdge) {
                    canSpeakEdge = false;
                    SpeakManager.getInstance().speak("已到航首");
                    atLineStart = true;
                }
                newIndex = 0;
            }
        }
        return newIndex;
    }

    /**
     * With no anchor, it anchors at the cursor. A recognised word then opens the phone, email or
     * web menu by its kind, while a bare position is just highlighted red and announced as the
     * copy start. With an anchor already set, it opens the selection menu. Dial, mail, browse and
     * SMS leave the anchor set, so the next long press opens selectionMenu.
     */
    void handleLongPress() {
        AppUtil.playFeedback(mContext);
        SpeakManager.getInstance().playEffect(Util.EffectType.EFFECT_TYPE_LINE_SWITCH);
        if(selectionAnchor == -1){
            selectionAnchor = cursorIndex;
            if (wordEnd - wordStart > 0) {
                String word = getSelectedWord();
                if (isPhoneNumber(word)) {
                    showMenu(phoneMenu);
                } else if (isEmail(word)) {
                    showMenu(emailMenu);
                } else {
                    showMenu(webMenu);
                }
            } else {
                highlightRange(Color.RED, cursorIndex, cursorIndex + 1);
                SpeakManager.getInstance().speak("设为复制起始点");
            }
        }else{
            showMenu(selectionMenu);
        }
    }

    private int moveLineVertical(int direction){
        Layout layout = contentView.getLayout();
        int lineCount = layout.getLineCount();
        int newIndex = -1;
        if(direction == 0){
        }else if(direction > 0){
            newIndex = lineIndex + direction;
            if (newIndex > lineCount - 1){ // 到达文章末尾
                newIndex = lineCount - 1;
                if(canSpeakLine){
                    canSpeakLine = false;
                    cursorIndex = charOffsetForX(newIndex);
                    if(pinyinHints.containsKey(contentText.charAt(cursorIndex))){
                        SpeakManager.getInstance().speak(pinyinHints.get(contentText.charAt(cursorIndex)));
                    }else{
                        SpeakManager.getInstance().speak(AppUtil.getCharSpeakText(contentText.charAt(cursorIndex)));
                    }
                }
            }
        } else {
            newIndex = lineIndex + direction;
            if (newIndex < 0) { // 移动到了文章开始
                newIndex = 0;
                if(canSpeakLine){
                    canSpeakLine = false;
                    cursorIndex = charOffsetForX(newIndex);
                    if(pinyinHints.containsKey(contentText.charAt(cursorIndex))){
                        SpeakManager.getInstance().speak(pinyinHints.get(contentText.charAt(cursorIndex)));
                    }else{
                        SpeakManager.getInstance().speak(AppUtil.getCharSpeakText(contentText.charAt(cursorIndex)));
                    }
                }
            }
        }
        return newIndex;
    }

    /**
     * Returns "" when either bound lies outside 0..length instead of throwing. Callers order the
     * bounds with min/max, since substring still throws when start exceeds end.
     */
    static String safeSubstring(String content, int selectionStart, int selectionEnd){
        String word = "";
        if (selectionStart >= 0 && selectionStart <= content.length() && selectionEnd >= 0
                && selectionEnd <= content.length()) {
            word = content.substring(selectionStart, selectionEnd);
        }
        return word;
    }

    /**
     * wordEnd is inclusive, hence + 1. With no word (both 0) this returns the first character, so
     * callers first check wordEnd - wordStart > 0.
     */
    final String getSelectedWord(){
        return safeSubstring(contentText, wordStart, wordEnd + 1);
    }
    /**
     * Relies on selectionEnd having been set to the cursor just before, as copySelection and
     * appendSelection do.
     */
    private String getSelectedText(){
        return safeSubstring(contentText, Math.min(selectionAnchor, selectionEnd), Math.max(selectionAnchor, selectionEnd) + 1);
    }

    /**
     * -1 means no selection is in progress. Any other value is the index where the selection
     * started.
     */
    int selectionAnchor = -1;
    private int selectionEnd = -1;

    /**
     * Runs once from onCreate with cursorIndex at 0, so it scans forward only. It highlights the
     * first character and, if that character starts a phone number, email or URL, highlights the
     * whole word green.
     */
    private void selectInitialWord() {
        DisplayMetrics metric = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metric);
        textLength = contentText.length();
        if (textLength <= 0) {
            return;
        }

        highlightRange(Color.rgb(0, 204, 0), cursorIndex, cursorIndex + 1);
        char chr = contentText.charAt(cursorIndex);
        if (chr > ' ' && chr < 127) {
            wordStart = cursorIndex;
            wordEnd = cursorIndex + 1;
            while (wordEnd < textLength && contentText.charAt(wordEnd) > ' '
                    && contentText.charAt(wordEnd) < 127) {
                wordEnd++;
            }
            do {
                wordEnd--;
            } while (wordEnd != cursorIndex && isPunctuation(contentText.charAt(wordEnd)));

            String word = getSelectedWord();
            if (isPhoneNumber(word) || isEmail(word) || isUrl(word)) {
                highlightRange(Color.rgb(0, 204, 0), wordStart, wordEnd + 1);
                return;
            }
            // An unrecognised run that does not start with a digit clears the word.
            if (!(chr >= '0' && chr <= '9')) {
                wordStart = 0;
                wordEnd = 0;
                return;
            }
            // Rescans digits allowing single spaces between groups. Two spaces in a row, or any
            // other character, end the number, and trailing spaces are dropped. For "138 1234 5678
            // ok" the scan stops at 'o' (14), backs up to 12, and "138 1234 5678" matches the
            // area-code phone pattern.
            wordStart = cursorIndex;
            wordEnd = cursorIndex + 1;
            boolean lastIsSpace = false;
            while (wordEnd < textLength
                    && ((contentText.charAt(wordEnd) >= '0' && contentText.charAt(wordEnd) <= '9') || contentText
                            .charAt(wordEnd) == ' ')) {
                if (contentText.charAt(wordEnd) == ' ') {
                    if (lastIsSpace) {
                        break;
                    }
                    lastIsSpace = true;
                } else {
                    lastIsSpace = false;
                }
                wordEnd++;
            }
            do {
                wordEnd--;
            } while (contentText.charAt(wordEnd) == ' ');
            String number = getSelectedWord();
            if (isPhoneNumber(number)) {
                highlightRange(Color.rgb(0, 204, 0), wordStart, wordEnd + 1);
            } else {
                wordStart = 0;
                wordEnd = 0;
            }
        }
    }

    /**
     * Recomputes the word around the new cursor, highlights it, and speaks either the whole word
     * or the single character. Unlike selectInitialWord, it scans in both directions.
     */
    private void announceWordAtCursor() {
        if (textLength <= 0) {
            return;
        }

        highlightRange(Color.rgb(0, 204, 0), cursorIndex, cursorIndex + 1);
        char chr = contentText.charAt(cursorIndex);
        if (chr <= ' ' || chr >= 127) {
            // 如果不是单词part，则清空
            wordStart = 0;
            wordEnd = 0;
        } else {
            // 如果在单词part中
            if (cursorIndex >= 0) {
                wordStart = cursorIndex - 1;
                // Walks back to just before the ASCII run, then forward past leading punctuation,
                // but stops at '(' so a number like "(010) 1234-5678" keeps its parenthesis.
                while (wordStart != -1 && contentText.charAt(wordStart) > ' '
                        && contentText.charAt(wordStart) < 127) {
                    wordStart--;
                }
                do {
                    wordStart++;
                } while (wordStart < textLength && wordStart != cursorIndex
                        && isPunctuation(contentText.charAt(wordStart))
                        && contentText.charAt(wordStart) != '(');
                wordEnd = cursorIndex + 1;
                while (wordEnd < textLength && contentText.charAt(wordEnd) > ' '
                        && contentText.charAt(wordEnd) < 127) {
                    wordEnd++;
                }
                do {
                    wordEnd--;
                } while (wordEnd != cursorIndex && isPunctuation(contentText.charAt(wordEnd)));

                String word = getSelectedWord();
                if(isPhoneNumber(word) || isEmail(word) || isUrl(word)){
                    highlightRange(Color.rgb(0, 204, 0), wordStart, wordEnd + 1);
                }else if (chr >= '0' && chr <= '9') {
                    // For digits, the number is rebuilt in both directions with the same
                    // single-space rule. The do-while loops that drop edge spaces stop at the
                    // cursor digit at the latest.
                    wordStart = cursorIndex - 1;
                    boolean lastIsSpace = false;
                    while (wordStart != -1
                            && ((contentText.charAt(wordStart) >= '0' && contentText.charAt(wordStart) <= '9') || contentText
                                    .charAt(wordStart) == ' ')) {
                        if (contentText.charAt(wordStart) == ' ') {
                            if (lastIsSpace) {
                                break;
                            }
                            lastIsSpace = true;
                        } else {
                            lastIsSpace = false;
                        }
                        wordStart--;
                    }
                    do {
                        wordStart++;
                    } while (contentText.charAt(wordStart) == ' ');
                    wordEnd = cursorIndex + 1;
                    lastIsSpace = false;
                    while (wordEnd < textLength
                            && ((contentText.charAt(wordEnd) >= '0' && contentText.charAt(wordEnd) <= '9') || contentText
                                    .charAt(wordEnd) == ' ')) {
                        if (contentText.charAt(wordEnd) == ' ') {
                            if (lastIsSpace) {
                                break;
                            }
                            lastIsSpace = true;
                        } else {
                            lastIsSpace = false;
                        }
                        wordEnd++;
                    }
                    do {
                        wordEnd--;
                    } while (contentText.charAt(wordEnd) == ' ');
                    String number = getSelectedWord();
                    if (isPhoneNumber(number)) {
                        highlightRange(Color.rgb(0, 204, 0), wordStart, wordEnd + 1);
                    } else {
                        wordStart = 0;
                        wordEnd = 0;
                    }
                } else {
                    wordStart = 0;
                    wordEnd = 0;
                }
            }
        }
        // The whole word is spoken only when the cursor is on its first or last character. For
        // "Call 13812345678", arriving on the first '1' speaks the full number, middle digits are
        // read singly, and the last digit reads the full number again.
        if (wordStart != wordEnd && (cursorIndex == wordStart || cursorIndex == wordEnd)) {
            String targetWord = getSelectedWord();
            if (targetWord.length() > 0) {
                SpeakManager.getInstance().speak(targetWord);
            }
        } else {
            // A character with a reading tag is spoken as its tag so the speech engine gets the
            // intended reading.
            if (pinyinHints.containsKey(contentText.charAt(cursorIndex))) {
                SpeakManager.getInstance().speak(pinyinHints.get(contentText.charAt(cursorIndex)));
            } else {
                SpeakManager.getInstance().speak(AppUtil.getCharSpeakText(contentText.charAt(cursorIndex)));

            }
        }
        AppUtil.playFeedback(mContext);
        SpeakManager.getInstance().playEffect(Util.EffectType.EFFECT_TYPE_LINE_SWITCH);
    }

    /**
     * Speaks the current layout line, then recomputes the word at the cursor just as
     * announceWordAtCursor does, without speaking the word. Layout line ends are exclusive and are
     * clamped to the text. For a line at offsets 20–34, getLineEnd gives 35 and the substring is
     * (20, 35).
     */
    private void announceLine() {
        String lineText = safeSubstring(contentText, 
                Math.max(Math.min(contentText.length() - 1, contentView.getLayout().getLineStart(lineIndex)), 0), 
                Math.min(Math.min(contentView.getLayout().getLineEnd(lineIndex) - 1, contentText.length() - 1), contentText.length() - 1) + 1);
        String spokenLine = lineText;
        if(!pinyinHints.isEmpty()){
            // Same tag substitution as in the touch handler: the first occurrence of each tagged
            // character replaces every occurrence with its tag.
            for(int index = 0; index < lineText.length(); index++){
                if(pinyinHints.containsKey(lineText.charAt(index)) && lineText.indexOf(lineText.charAt(index)) == index){
                    spokenLine = spokenLine.replaceAll("" + lineText.charAt(index), pinyinHints.get(lineText.charAt(index)));
                }
            }
        }
        SpeakManager.getInstance().speak(spokenLine);
        AppUtil.playFeedback(mContext);

        SpeakManager.getInstance().playEffect(Util.EffectType.EFFECT_TYPE_LINE_SWITCH);

        // The cursor was already placed on this line by charOffsetForX, so only the highlight and
        // word bounds need updating here.
        highlightRange(Color.rgb(0, 204, 0), cursorIndex, cursorIndex + 1);
        char chr = contentText.charAt(cursorIndex);
        if (chr <= ' ' || chr >= 127) {
            // 如果不是单词part，则清空
            wordStart = 0;
            wordEnd = 0;
        } else {
            // 如果在单词part中
            if (cursorIndex >= 0) {
                wordStart = cursorIndex - 1;
                while (wordStart != -1 && contentText.charAt(wordStart) > ' '
                        && contentText.charAt(wordStart) < 127) {
                    wordStart--;
                }
                do {
                    wordStart++;
                } while (wordStart < textLength && wordStart != cursorIndex
                        && isPunctuation(contentText.charAt(wordStart))
                        && contentText.charAt(wordStart) != '(');
                wordEnd = cursorIndex + 1;
                while (wordEnd < textLength && contentText.charAt(wordEnd) != 0
                        && contentText.charAt(wordEnd) > ' ' && contentText.charAt(wordEnd) < 127) {
                    wordEnd++;
                }
                do {
                    wordEnd--;
                } while (wordEnd != cursorIndex && isPunctuation(contentText.charAt(wordEnd)));

                String word = getSelectedWord();
                if(isPhoneNumber(word) || isEmail(word) || isUrl(word)){
                    highlightRange(Color.rgb(0, 204, 0), wordStart, wordEnd + 1);
                }else if (chr >= '0' && chr <= '9') {
                    wordStart = cursorIndex - 1;
                    boolean lastIsSpace = false;

                    while (wordStart != -1
                            && ((contentText.charAt(wordStart) >= '0' && contentText.charAt(wordStart) <= '9') || contentText
                                    .charAt(wordStart) == ' ')) {
                        if (contentText.charAt(wordStart) == ' ') {
                            if (lastIsSpace) {
                                break;
                            }
                            lastIsSpace = true;
                        } else {
                            lastIsSpace = false;
                        }
                        wordStart--;
                    }
                    do {
                        wordStart++;
                    } while (contentText.charAt(wordStart) == ' ');

                    wordEnd = cursorIndex + 1;
                    lastIsSpace = false;
                    while (wordEnd < textLength
                            && ((contentText.charAt(wordEnd) >= '0' && contentText.charAt(wordEnd) <= '9') || contentText
                                    .charAt(wordEnd) == ' ')) {
                        if (contentText.charAt(wordEnd) == ' ') {
                            if (lastIsSpace) {
                                break;
                            }
                            lastIsSpace = true;
                        } else {
                            lastIsSpace = false;
                        }
                        wordEnd++;
                    }
                    do {
                        wordEnd--;
                    } while (contentText.charAt(wordEnd) == ' ');

                    String number = getSelectedWord();
                    if (isPhoneNumber(number)) {
                        highlightRange(Color.rgb(0, 204, 0), wordStart, wordEnd + 1);
                    } else {
                        wordStart = 0;
                        wordEnd = 0;
                    }
                } else {
                    wordStart = 0;
                    wordEnd = 0;
                }
            }
        }
    }

    /**
     * Builds a menu from the autolinks that Linkify.ALL created in onCreate. Links starting with
     * mailto: are skipped, so only phone and web links are listed. Each item keeps the raw URL for
     * the code 12 handler but shows and speaks it without a tel: prefix, for example "tel:12345"
     * as "12345".
     */
    private void showLinks(){
        URLSpan[] urls = contentView.getUrls();
        List<TextListItem> itemList = new ArrayList<TextListItem>();
        if(urls != null){
            for(URLSpan span : urls){
                String url = span.getURL();
                if(!url.startsWith("mailto:"))
                itemList.add(new TextListItem(12, url){
                    @Override
                    protected final String getItem() {
                        return this.item.replaceFirst("((tel)|(mailto)):", "");
                    }
                    @Override
                    protected final String getSpeakString() {
                        return this.getItem();
                    };
                });
            }
        }
        // With no items it only speaks that no links or phone numbers were found, and no dialog
        // opens.
        if(itemList.isEmpty()){
            SpeakManager.getInstance().speak("没有找到链接或电话号码");
        } else {
            showMenu(itemList);
        }
    }

    // 从光标处读到文末
    protected final void speakRest() {
        // A cursor index equal to the length gives an empty rest, and nothing is spoken. Reading
        // tags are substituted before speaking, as in announceLine.
        if (contentText != null) {
            String rest;
            if (cursorIndex >= 0 && cursorIndex <= contentText.length()) {
                rest = contentText.substring(cursorIndex);
            } else {
                rest = "";
            }
            if (rest.length() > 0) {
                String spokenRest = rest;
                if (!pinyinHints.isEmpty()) {
                    for (int index = 0; index < rest.length(); index++) {
                        if (pinyinHints.containsKey(rest.charAt(index)) && rest.indexOf(rest.charAt(index)) == index) {
                            spokenRest = spokenRest.replaceAll("" + rest.charAt(index), pinyinHints.get(rest.charAt(index)));
                        }
                    }
                }
                SpeakManager.getInstance().speak(spokenRest);
            }
        }
    }

    /**
     * Read from the "QuitOnUserHintLeave" extra. When true, onUserLeaveHint closes the screen.
     */
    private boolean quitOnUserLeave = false;
    /**
     * Starts true because the cursor starts at index 0, so the first rightward move re-reads
     * character 0 instead of skipping it.
     */
    boolean atLineStart = true;
    boolean atLineEnd = false;
    ContentDetailHandler handler = new ContentDetailHandler(this);

    /**
     * keyPressCount counts center/enter DOWN events, including auto-repeats. keyLongPressed marks
     * that the long-press threshold was reached during the current hold.
     */
    int keyPressCount = 0;
    boolean keyLongPressed = false;

    /**
     * Fixes the selection end at the cursor and copies anchor..cursor inclusive, so anchor 3 and
     * cursor 7 copy 5 characters. It then clears the selection and restores the green cursor
     * highlight.
     */
    public final void copySelection(Context context) {
        selectionEnd = cursorIndex;
        String text = getSelectedText();
        Util.copyToClipboard(text, context);
        SpeakManager.getInstance().speak("已复制:" + AppUtil.getSpeakText(text) + " 共" + text.length() + "个字符");
        selectionAnchor = -1;
        selectionEnd = -1;
        highlightRange(Color.rgb(0, 204, 0), cursorIndex, cursorIndex + 1);
    }

    /**
     * Clears both selection ends and returns the highlight to the cursor character alone.
     */
    public final void cancelSelection() {
        selectionAnchor = -1;
        selectionEnd = -1;
        highlightRange(Color.rgb(0, 204, 0), cursorIndex, cursorIndex + 1);
        SpeakManager.getInstance().speak("已取消选择");
    }

    /**
     * Static because it only speaks and touches no instance state.
     */
    public static void announceCancelled() {
        SpeakManager.getInstance().speak("已取消");
    }

    /**
     * Same as copySelection but appends to the clipboard.
     */
    public final void appendSelection(Context context) {
        selectionEnd = cursorIndex;
        String text = getSelectedText();
        Util.appendToClipboard(text, context);
        SpeakManager.getInstance().speak("已追加复制:" + AppUtil.getSpeakText(text) + " 共" + text.length() + "个字符");
        selectionAnchor = -1;
        selectionEnd = -1;
        highlightRange(Color.rgb(0, 204, 0), cursorIndex, cursorIndex + 1);
    }

    /**
     * Codes 4 and 5 exist only in the word menus, which open only when a word is recognised, so
     * getSelectedWord here returns a real word.
     */
    public final void copyWord(Context context) {
        String word = getSelectedWord();
        Util.copyToClipboard(word, context);
        SpeakManager.getInstance().speak("已复制:" + AppUtil.getSpeakText(word) + " 共" + word.length() + "个字符");
        selectionAnchor = -1;
        selectionEnd = -1;
        highlightRange(Color.rgb(0, 204, 0), cursorIndex, cursorIndex + 1);
    }

    /**
     * Clears only the anchor. selectionEnd and the current red highlight stay until the next
     * highlightRange.
     */
    public final void clearSelectionAnchor() {
        SpeakManager.getInstance().speak("已取消");
        selectionAnchor = -1;
    }

    public final void appendWord(Context context) {
        String word = getSelectedWord();
        Util.appendToClipboard(word, context);
        SpeakManager.getInstance().speak("已追加复制:" + AppUtil.getSpeakText(word) + " 共" + word.length() + "个字符");
        selectionAnchor = -1;
        selectionEnd = -1;
        highlightRange(Color.rgb(0, 204, 0), cursorIndex, cursorIndex + 1);
    }

    /**
     * Starts a new selection at the cursor. It is reached from the word menus, where
     * handleLongPress has already set the anchor to the same index.
     */
    public final void startSelection() {
        selectionAnchor = cursorIndex;
        highlightRange(Color.RED, cursorIndex, cursorIndex + 1);
    }

    public final void dialWord(Context context) {
        String str = getSelectedWord();
        AppUtil.dial(context, str);
    }

    /**
     * The message/rfc822 type limits the chooser to mail apps, and EXTRA_EMAIL takes a String
     * array of recipients.
     */
    public final void emailWord() {
        String email = getSelectedWord();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        String[] addresses = {email};
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        startActivity(Intent.createChooser(intent, "请选择邮件应用"));
    }

    public final void smsWord(Context context) {
        String str = getSelectedWord();
        AppUtil.sendSms(context, str);
    }

    /**
     * Always shows a chooser, unlike link items, which prefer a specific browser package.
     */
    public final void browseWord() {
        String url = getSelectedWord();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent = Intent.createChooser(intent, "请选择浏览应用");
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The spoken "back" is queued before the default handling finishes the activity.
        SpeakManager.getInstance().queueSpeak("返回");
        super.onBackPressed();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.contentDetail);
        // 添加来电事件监听
        IntentFilter filter = new IntentFilter();
        // The call-state receiver is registered before the empty-content check below, so
        // onDestroy, which always unregisters it, finds it registered even after an early finish.
        receiver = new CallStateReceiver(this);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        registerReceiver(receiver, filter);
        Intent intent = getIntent();
        mEnterString = intent.getStringExtra("EnterString");
        // The help string starts with the enter prompt, falling back to a default string resource
        // when no prompt is passed.
        mContextHelpString = ((mEnterString == null) ? (getString(StringIds.defaultEnterString)) : mEnterString) + getString(StringIds.contextHelp);

        if (mEnterString != null) {
            // 播放进入的语音提示
            SpeakManager.getInstance().queueSpeak(mEnterString);
        }
        
        this.quitOnUserLeave = intent.getBooleanExtra("QuitOnUserHintLeave", false);
        contentRaw = intent.getStringExtra("ContentDetail");
        // Strips every "[=lettersN]" tag for display. For example "重[=chong2]复" becomes "重复",
        // while loadPinyinHints, given contentRaw, maps '重' to "重[=chong2]".
        contentText = contentRaw != null ? contentRaw.replaceAll("\\[=[A-Za-z]{1,6}[1-4]\\]", "") : null;
        if(contentText == null || contentText.length() <= 0){
            SpeakManager.getInstance().speak(getString(StringIds.noContent));
            finish();
            return;
        }
        String statisticString = ",共" + contentText.length() + "个字符";
        // The raw text is spoken with its tags so the readings apply. The character count comes
        // from the stripped text.
        SpeakManager.getInstance().speak(contentRaw + statisticString);
        loadPinyinHints(contentRaw);
        contentContainer = (LinearLayout) findViewById(ViewIds.contentContainer);
        // Keys are handled by the focusable container, and the text view is made non-focusable
        // below so it does not take key focus.
        contentContainer.setOnKeyListener(keyListener);
        contentContainer.setFocusable(true);
        contentContainer.setFocusableInTouchMode(true);
        contentView = (ContentTextView) findViewById(ViewIds.contentText);
        contentView.setCursorVisible(true);
        // Linkify.ALL creates the URLSpans that showLinks later reads through getUrls.
        contentView.setAutoLinkMask(Linkify.ALL);
        contentView.setClickable(false);

        contentView.setText(contentText);
        // The size comes from an int extra. The -1 default keeps the layout's own text size.
        textSize = this.getIntent().getIntExtra("TextSize", -1);
        if (textSize != -1) {
            contentView.setTextSize(textSize);
        }
        contentView.setOnTouchListener(touchListener);
        contentView.setFocusable(false);
        contentView.setFocusableInTouchMode(false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            contentView.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View v, MotionEvent event) {
                    // With touch exploration on, hover events are converted to mouse-style events
                    // and sent through the same touch listener, and each converted event is
                    // recycled afterwards. With it off, hover events are consumed without action.
                    if(SpeakManager.getInstance().isTouchExplorationEnabled()){
                        MotionEvent mouseEvent = TouchEventConverter.convertToMouse(event);
                        boolean result = touchListener.onTouch(v, mouseEvent);
                        mouseEvent.recycle();
                        return result;
                    } else {
                        return true;
                    }
                }
            });
        }

        // Called last, after setText, because it indexes contentText and sets spans on the view's
        // text.
        selectInitialWord();
    }

    private CallStateReceiver receiver = null;

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Removes the pending delayed messages 1 and 2 posted by the touch listener so they do not
        // arrive while the activity is paused.
        handler.removeMessages(2);
        handler.removeMessages(1);
        super.onPause();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // Closes the screen when the user leaves the app, but only if the starting intent asked
        // for it.
        if(quitOnUserLeave){
            finish();
        }
    }
}
