/*
 * Holds an ordered list of GenericTaskItem steps plus loop, prepare and wait settings, and runs
 * them on the set Activity through the SpeakManager. execute picks one runner from loopId,
 * prepareId, the group of taskId and desc. Most runners walk the items in order, pass each item
 * the index of the first failure so the item can decide whether it still runs, and sleep each
 * item's delay after a non-failing step. Loop runners can block on a latch after the item at
 * loopItemIndex until signalLoopTaskComplete counts it down from another thread or waitTime runs
 * out.
 */
package com.elvator.tools.tasks;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.elvator.accessibility.CmdNode;
import com.elvator.accessibility.TaskType;
import com.elvator.common.AppUtil;
import com.elvator.common.SpeakManager;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class IndependentTask {

    /**
     * Handed to each item's execute and to the Conditions checks; kept out of the JSON form like
     * the other fields marked serialize false.
     */
    @JSONField(serialize = false)
	private Activity activity;
	/**
	 * Chooses special paths in execute and executeNormalTask by exact text or by prefix.
	 */
	private String desc;
    private List<GenericTaskItem> taskItems;
    @JSONField(serialize = false)
    private int mCheckState;
    /**
     * Created by looping or loopingOnlyOnce for one wait and set back to null after it; volatile
     * so signalLoopTaskComplete on another thread sees the current latch.
     */
    @JSONField(serialize = false)
	private volatile CountDownLatch mCountDownLatch;
    /**
     * Written by signalLoopTaskComplete before countDown, so the waiting thread sees it once await
     * returns; looping treats -1 as the loop item having succeeded.
     */
    @JSONField(serialize = false)
	private int mLoopResult;
    /**
     * Greater than zero selects a loop runner in execute; it is also the id that
     * signalLoopTaskComplete must match, and it is passed to each item.
     */
    private int loopId;
    /**
     * Index of the item after which a loop runner waits on the latch, and only when that item
     * returned 0.
     */
    private int loopItemIndex;
    /**
     * Latch timeout in milliseconds; 0 or less means no wait at all.
     */
    private long waitTime;
    /**
     * Makes this a prepare task only when it lies within Conditions.PREPARED_TASK_MIN..MAX and
     * loopId is not positive.
     */
    private int prepareId;
    private int taskId;
    private boolean ignoreCheckState;
    
    /**
     * All counters are zero and the item list is empty, so a task built this way is neither a loop
     * nor a prepare task.
     */
    public IndependentTask() {
    	taskItems = new ArrayList<>();
    	mCheckState = 0;
    	loopId = 0;
    	loopItemIndex = 0;
    	waitTime = 0;
    	mCountDownLatch = null;
    	mLoopResult = 0;
    	prepareId = 0;
    	taskId = 0;
    	ignoreCheckState = false;
    }
    
    public IndependentTask(int taskId, String desc) {
    	this();
    	this.desc = desc;
    	this.taskId = taskId;
    }
    
    /**
     * Sleeps for the item's delayAfterRun milliseconds after it ran, but skips waiting items. An
     * interrupt only ends the sleep early and is not passed on.
     */
    private void delayIfNeed(GenericTaskItem item) {
    	if(item.getType() != TaskType.waitingForActivityUntilTimeout) {
			int delayAfterRun = item.getDelayAfterRun();
			if(delayAfterRun > 0) {
				try {
					Thread.sleep(delayAfterRun);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
    	}
    }
    
    /**
     * Runs a list made of lead-in items up to and including the first scrollBackwardUntil, then
     * groups separated by further scrollBackwardUntil items, then one final item. Each group is
     * named by its first performActionWithNode or ifThenElse trigger. The trigger nodes are sent
     * to the SpeakManager, which returns the texts of the ones that are present. Each found group
     * runs once and its node is dropped, and a forward scroll runs between passes. Returns false
     * without running anything when the first query is empty.
     */
    private boolean executeBatchTask(SpeakManager sm) {
    	List<GenericTaskItem> taskList = taskItems;
    	List<GenericTaskItem> executedTaskList = new ArrayList<>();
    	Map<String, List<GenericTaskItem>> executeListMap = new HashMap<>();
    	String triggerText = null;
    	List<GenericTaskItem> executeList = new ArrayList<>();
    	boolean isFirst = true;
    	List<CmdNode> triggerNodeList = new ArrayList<>();
    	GenericTaskItem scrollForwardItem = null;
    	// The last item is left out here because it always runs after all groups. Example: [A, S,
    	// P1(key K1), x, S, P2(key K2), y, Z] gives the lead-in [A, S], the map K1->[P1, x] and
    	// K2->[P2, y], and Z runs last.
    	for (int i = 0; i < taskList.size() - 1; i++) {
			GenericTaskItem genericTaskItem = taskList.get(i);
			TaskType type = genericTaskItem.getType();
			if (isFirst) {
				executedTaskList.add(genericTaskItem);
				if(type == TaskType.scrollBackwardUntil) {
	    			// Copied through a JSON round trip, so the forward-scroll item keeps the
	    			// parameters of this item while the item itself stays unchanged.
	    			scrollForwardItem = JSON.parseObject(JSON.toJSONString(genericTaskItem), GenericTaskItem.class);
	    			scrollForwardItem.setType(TaskType.scrollForward);
	    			isFirst = false;
	    		}
				continue;
			}
			if (type == TaskType.scrollBackwardUntil) { // 向后滚动一页直到存在一项
				// Closes the current group; a group that never found a trigger text is dropped.
				if(triggerText != null) {
					executeListMap.put(triggerText, executeList);
				}
				triggerText = null;
				executeList = new ArrayList<>();
				continue;
			}

			// Only the first trigger in a group names it; for ifThenElse the node comes from the
			// condition item's parameter.
			if(triggerText == null && (type == TaskType.performActionWithNode || type == TaskType.ifThenElse)) {
				CmdNode triggerNode = JSON.parseObject(type == TaskType.ifThenElse ? genericTaskItem.getCondItem().getParameter() : genericTaskItem.getParameter(), CmdNode.class);
				triggerText = triggerNode.keyNode().getText();
				triggerNodeList.add(triggerNode);
    		}
    		executeList.add(genericTaskItem);
    		
    		// Put again on each step, but it is the same list object, so the map entry grows as
    		// later items of the group are added.
    		if (triggerText != null && !(type == TaskType.scrollBackwardUntil)) {
    			executeListMap.put(triggerText, executeList);
    		}
		}
    	
    	// An empty result means none of the trigger nodes were reported, so nothing runs here and
    	// execute falls back to executeNormalTask.
    	String result = sm.queryStringWithCallback(JSON.toJSONString(triggerNodeList));
    	if(TextUtils.isEmpty(result)) {
    		return false;
    	}
    	int firstIndex = -1;
    	// Lead-in items run like a normal task; firstIndex marks the first -1 and is handed to
    	// every later item, including the items in groups.
    	for(int i = 0; i < executedTaskList.size(); i ++) {
    		GenericTaskItem item = executedTaskList.get(i);
    		if (!item.canExecuteWhileError(firstIndex)) {
				continue;
			}
    		int ret = item.execute(activity, sm, loopId);
    		if(ret == -1) {
    			if (firstIndex == -1) {
    				firstIndex = i;
    	    		item.isExecuteSuccess(i);
    			}
    		}else {
    			delayIfNeed(item);
    		}
    	}
    	
		// Each pass asks which remaining trigger texts are present, runs their groups and removes
		// their nodes, then scrolls forward if any node is left.
		do {
			String keys = sm.queryStringWithCallback(JSON.toJSONString(triggerNodeList));
			if (TextUtils.isEmpty(keys)) {
				break;
			}
			for (String key : JSON.parseArray(keys, String.class)) {
				List<GenericTaskItem> tmpExecuteList = executeListMap.get(key);
				if (tmpExecuteList == null) {
					continue;
				}
				for (int i = 0; i < tmpExecuteList.size(); i++) {
					GenericTaskItem item = tmpExecuteList.get(i);
					if (!item.canExecuteWhileError(firstIndex)) {
						continue;
					}
					int ret = item.execute(activity, sm, loopId);
					if (ret == -1) {
						if (firstIndex == -1) {
							// The error index continues past the lead-in: the lead-in size plus
							// the position inside the group.
							firstIndex = executedTaskList.size() + i;
							item.isExecuteSuccess(firstIndex);
						}
					} else {
						delayIfNeed(item);
					}
				}
				Iterator<CmdNode> iter = triggerNodeList.iterator();
				while (iter.hasNext()) {
					CmdNode node = iter.next();
					if(node.keyNode().getText().equals(key)) {
						iter.remove();
						break;
					}
				}
			}
			
			if (!triggerNodeList.isEmpty()) { // 如果不等于空就是有还没执行的
				// A non-zero result from runNamedAction ends the loop, and any groups not yet
				// matched are not run.
				if (sm.runNamedAction(JSON.toJSONString(scrollForwardItem)) != 0) {
					break;
				}
				delayIfNeed(scrollForwardItem);
				continue;
			} else {
				break;
			}
        } while(true);
        // The final item runs whatever happened above, and the method reports true.
        taskList.get(taskList.size() - 1).execute(activity, sm, loopId);
        return true;
    }
    
    /**
     * Runs the first item, and goes on when it did not fail or when its isExecuteSuccess allows
     * it. It then installs each .apk in a fixed folder on external storage that gotoInstall
     * accepts. For each such file the whole item list is rerun, with item 0 replaced by an
     * installDMApps item for that file and a 1000 ms delay. The result comes from isExecuteSuccess
     * at the latest first failure, otherwise it is true.
     */
    private boolean executeInstallDMApps(SpeakManager sm) {
    	GenericTaskItem item = taskItems.get(0);
    	boolean result = true;
    	if (item.canExecuteWhileError(-1)) {
    		int ret = item.execute(activity, sm, loopId);
	    	if(ret == -1) {
	    		result = item.isExecuteSuccess(0);
	    	}else {
				delayIfNeed(item);
	    	}
    	}
    	
    	if(result) {
	    	File apkPathFile = new File(Environment.getExternalStorageDirectory(), "示例软件");
	    	FilenameFilter filter = new FilenameFilter() {
	            @Override
	            public boolean accept(File dir, String name) {
	            	return name.endsWith(".apk");
	            }
	        };
	        String[] files = apkPathFile.list(filter);
	        // list returns null when the folder is missing or unreadable, and that case is treated
	        // as no files.
	        if (files == null) files = new String[0];
	        for (String file : files) {
	        	File apkFile = new File(apkPathFile, file);
	        	if(gotoInstall(getActivity(), apkFile.getAbsolutePath())) { // 如果版本未更新则不更新
			        // Error tracking starts again for each file.
			        int firstIndex = -1;
			        for (int i = 0; i < taskItems.size(); i ++) {
			        	GenericTaskItem tmpItem = null;
			        	if(i == 0) {
			        		tmpItem = new GenericTaskItem(TaskType.installDMApps, apkFile.getAbsolutePath());
			        		tmpItem.setDelayAfterRun(1000);
			        	}else {
			        		tmpItem = taskItems.get(i);
			        	}
			        	if (!tmpItem.canExecuteWhileError(firstIndex)) {
							continue;
						}
			        	int ret = tmpItem.execute(activity, sm, loopId);
			        	if (ret == -1) {
			        		if (firstIndex == -1) {
			        			firstIndex = i;
			        			result = tmpItem.isExecuteSuccess(i);
			        		}
			        	}else {
			        		delayIfNeed(tmpItem);
			        	}
			        }
	        	}
	        }
    	}
    	return result;
    }
    
    /**
     * Repeats the item list and returns true only once a judgeCondition item returns 0. After that
     * hit, the rest of that pass runs only the items whose isExecuteWhileTrue is set.
     */
    private boolean executeJudgeConditionLoopTask(SpeakManager sm) {
    	boolean ret = false;
    	while (!ret) {
    		int firstIndex = -1;
    		for (int i = 0; i < taskItems.size(); i++) {
				GenericTaskItem item = taskItems.get(i);
				if(item.canExecuteWhileError(firstIndex) && (!ret || item.isExecuteWhileTrue())) {
					int state = item.execute(activity, sm, loopId);
					// The judgeCondition state is inverted. 0 ends the loop and becomes -1, so
					// canExecuteWhileError can skip later items; any other value becomes 0 and
					// counts as success.
					if(item.getType() == TaskType.judgeCondition) {
						if(state == 0) {
							ret = true;
							state = -1; // 标记意味着后面的任务不需要执行
						}else {
							state = 0;
						}
					}
					if (state == 0 && i == loopItemIndex) { // 循环状态信号交由looping判断处理
						state = looping(item);
					}
					if (state == -1) {
						if (firstIndex == -1) {
							firstIndex = i;
						}
					}else {
	    				delayIfNeed(item);
	    			}
				}
			}
    	}
		
		return true;
    }
    
    /**
     * A single pass like executeNormalTask, except for the item at loopItemIndex. When that item
     * returns 0 it waits on the latch through loopingOnlyOnce: a signal in time turns the result
     * into -1 (a first error), and a timeout leaves it at 0.
     */
    private boolean executeLoopOnlyOnceTask(SpeakManager sm) {
    	boolean ret = true;
    	int firstIndex = -1;
    	
    	for (int i = 0; i < taskItems.size(); i++) {
    		GenericTaskItem item = taskItems.get(i);
    		if(item.canExecuteWhileError(firstIndex)){
    			int state = item.execute(activity, sm, loopId);
    			if (state == 0 && i == loopItemIndex) { // 循环状态信号交由looping判断处理
    				state = loopingOnlyOnce(item);
    			}
    			if(state == -1) {
    				if (firstIndex == -1) {
    					firstIndex = i;
    					ret = item.isExecuteSuccess(i);
    				}
    			}else {
    				delayIfNeed(item);
    			}
    		}
    	}
    	
    	return ret;
    }

    /**
     * Reruns all items until Conditions.ifByID for loopId holds, then returns true. The condition
     * is checked before each pass, so no item runs if it already holds on entry. For an install
     * loop id, any -1 returns false at once.
     */
    private boolean executeLoopTask(SpeakManager sm) {
    	boolean ret = false;
    	while (!Conditions.ifByID(activity, loopId)) { // 不断循环直到满足条件
    		
    		int firstIndex = -1;
    		for (int i = 0; i < taskItems.size(); i++) {
				GenericTaskItem item = taskItems.get(i);
				if (!item.canExecuteWhileError(firstIndex)) {
					continue;
				}
				int state = item.execute(activity, sm, loopId);
				if (state == 0 && i == loopItemIndex) { // 循环状态信号交由looping判断处理
					state = looping(item);
				}
				if (state == -1) {
					if (firstIndex == -1) { // 只执行到第一个错误信号
						firstIndex = i;
					}
					if(Conditions.isInstallTask(loopId)) {
						return ret;
					}
				}else {
    				delayIfNeed(item);
    			}
			}
    		
    	}
    	ret = true;
    	
    	return ret;
    }
    
    /**
     * A single ordered pass. The first item that returns -1 sets firstIndex, and its
     * isExecuteSuccess gives the result; later -1 results do not change it.
     */
    private boolean executeNormalTask(SpeakManager sm) {
    	int firstIndex = -1;
        boolean ret = true;
        
        for (int i = 0; i < taskItems.size(); i++) {
        	GenericTaskItem item = taskItems.get(i);
        	if (!item.canExecuteWhileError(firstIndex)) {
				continue;
			}
        	int state = item.execute(activity, sm, loopId);
        	if (state == -1) {
        		if (firstIndex == -1) { // 只执行到第一个错误信号
        			firstIndex = i;
        			ret = item.isExecuteSuccess(i);
        		}
        	}else {
        		delayIfNeed(item);
        	}
        }
        
        // For this one desc, the outcome is read back from Conditions by id and replaces the
        // item-based result.
        if("设置点明桌面".equals(desc)) {
        	ret = Conditions.ifByID(activity, Conditions.IS_DM_DESKTOP_DEFAULT);
        }

        return ret;
    }
    
    /**
     * Runs the items only while Conditions has not marked prepareId as done, and marks it only on
     * success. Always returns true, so a failed preparation does not fail the caller.
     */
    private boolean executePrepareTask(SpeakManager sm) {
    	if(!Conditions.isTaskPrepared(prepareId)) { // 如果未执行过则执行准备工作
    		boolean ret = executeNormalTask(sm);
    		if(ret) {
    			Conditions.setTaskPrepared(prepareId, true);
    		}
    	}
    	
    	return true;
    }
    
    /**
     * Decides whether an APK file should be installed. It parses the file through the hidden
     * PackageParser by reflection and reads the package name from its applicationInfo and the
     * version code from getPackageArchiveInfo. Two fixed package names are refused. An installed
     * copy allows the install only when its versionCode is lower than the file's, and a package
     * that is not installed returns true. Any parse or reflection failure returns false.
     */
    private boolean gotoInstall(Context context, String path) {
		boolean isCan = false;
		File file = new File(path);
		try {
			Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
			Object packageParser = null;
			Object pkg = null;
			Method method = null;
			Class<?>[] typeArgs = null;
			Object[] valueArgs = null;
			Constructor<?> packageParserConstructor = null;
			Method parsePackageMethod = null;

			typeArgs = new Class<?>[1];
			typeArgs[0] = String.class;
			// First tries the parser form that takes the path in its constructor together with a
			// four-argument parsePackage. If that constructor is absent, the no-argument
			// constructor with parsePackage(File, int) is used below.
			try {
				packageParserConstructor = packageParserClass.getConstructor(typeArgs);
				valueArgs = new Object[1];
				valueArgs[0] = path;
				packageParser = packageParserConstructor.newInstance(valueArgs);
				typeArgs = new Class<?>[4];
				typeArgs[0] = File.class;
				typeArgs[1] = String.class;
				typeArgs[2] = DisplayMetrics.class;
				typeArgs[3] = int.class;

				DisplayMetrics metrics = new DisplayMetrics();
				metrics.setToDefaults();
				parsePackageMethod = packageParserClass.getDeclaredMethod("parsePackage", typeArgs);
				valueArgs = new Object[4];
				valueArgs[0] = file;
				valueArgs[1] = path;
				valueArgs[2] = metrics;
				valueArgs[3] = 0;
				method = parsePackageMethod;
			} catch (NoSuchMethodException e) {
				// 找不到带参构造时改用下面的无参构造方式解析
			}
			if (packageParserConstructor == null) {
				packageParser = packageParserClass.getConstructor().newInstance();
				typeArgs = new Class<?>[2];
				typeArgs[0] = File.class;
				typeArgs[1] = int.class;
				parsePackageMethod = packageParserClass.getDeclaredMethod("parsePackage", typeArgs);
				valueArgs = new Object[2];
				valueArgs[0] = file;
				valueArgs[1] = 0;
				method = parsePackageMethod;
			}

			pkg = method.invoke(packageParser, valueArgs);
			if (pkg == null) {
				return false;
			}

			Field mAppMetaDataField = pkg.getClass().getDeclaredField("applicationInfo");
			if (mAppMetaDataField.get(pkg) == null) {
				return false;
			}
			ApplicationInfo info = (ApplicationInfo) mAppMetaDataField.get(pkg);
			PackageManager pm = context.getPackageManager();

			if (info != null) {
				// 当前安装包的包名
				String realPackageName = info.packageName;
				PackageInfo curPackageInfo = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);

				if (curPackageInfo != null) {
					int curCode = curPackageInfo.versionCode;
					if("com.elvator.phoneapp".equals(realPackageName) || "com.elvator.settings".equals(realPackageName)) {
						return false;
					}
					List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
					for (PackageInfo packageInfo : packageInfos) {
						if (realPackageName.equals(packageInfo.packageName)
								&& AppUtil.isPackageInstalled(context, packageInfo.packageName)) { // 只需要判断需要替换的版本高于当前已安装的版本
							return packageInfo.versionCode < curCode;
						}
					}
					return true;
				} else {
					isCan = false;
				}
			} else {
				isCan = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isCan = false;
		}
		return isCan;
	}
    
    /**
     * Blocks for up to waitTime ms for signalLoopTaskComplete. Returns 0 only when signaled with
     * result -1; a timeout or any other signaled result gives -1. With waitTime 0 or less, or on
     * an interrupt, it returns 0.
     */
    private int looping(GenericTaskItem item) {
    	int ret = 0;
		if (waitTime > 0) {
			try {
				mCountDownLatch = new CountDownLatch(1);
				if(mCountDownLatch.await(waitTime, TimeUnit.MILLISECONDS)) {
					if (mLoopResult == -1) {
						ret = 0;
					} else {
						ret = -1;
					}
				}else {
					ret = -1;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Cleared so that a late signal after the wait finds no latch and is ignored.
			mCountDownLatch = null;
		}
    	return ret;
    }
    
    /**
     * Same wait with the opposite mapping: any signal within waitTime returns -1 whatever its
     * result, and a timeout or interrupt returns 0.
     */
    private int loopingOnlyOnce(GenericTaskItem item) {
    	int ret = 0;
    	if (waitTime > 0) {
    		try {
    			mCountDownLatch = new CountDownLatch(1);
    			if(mCountDownLatch.await(waitTime, TimeUnit.MILLISECONDS)) {
    				ret = -1;
    			}
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    		mCountDownLatch = null;
    	}
    	return ret;
    }
    
    public boolean addTaskItem(GenericTaskItem taskItem) {
        return taskItems.add(taskItem);
    }
    
    /**
     * The order of checks matters: a positive loopId wins over prepareId, and prepareId wins over
     * the taskId group. Example: with loopId 0, prepareId out of range, not in the install group
     * and desc starting with 全部, executeBatchTask runs, and executeNormalTask runs if that returns
     * false.
     */
    public boolean execute(SpeakManager sm) {
        boolean ret = false;
        
        if(loopId > 0) {
        	if(loopId == Conditions.IS_JUDGE_CONDITION) {
        		ret = executeJudgeConditionLoopTask(sm);
        	}else if(loopId == Conditions.IS_LOOP_ONLY_ONCE_CONDITION) {
        		ret = executeLoopOnlyOnceTask(sm);
        	}else {
        		ret = executeLoopTask(sm);
        	}
        }else if(prepareId >= Conditions.PREPARED_TASK_MIN && prepareId <= Conditions.PREPARED_TASK_MAX) {
        	ret = executePrepareTask(sm);
        }else {
        	int groupId = Conditions.getGroupIdByTaskId(taskId);
        	if(groupId == Conditions.GID_INSTALL_DMAPPS) {
        		ret = executeInstallDMApps(sm);
        	}else if((desc.startsWith("全部") || desc.equals("忽略电池优化")) && executeBatchTask(sm)) {
        		ret = true;
        	}else {
            	ret = executeNormalTask(sm);
        	}
        }
        
        return ret;
    }
    
    public Activity getActivity() {
        return activity;
    }

	public int getCheckState() {
		return mCheckState;
	}

	public String getDesc() {
		return desc;
	}
	
	public int getLoopId() {
		return loopId;
	}

	public int getLoopItemIndex() {
		return loopItemIndex;
	}
	
	public int getPrepareId() {
		return prepareId;
	}

	public int getTaskId() {
		return taskId;
	}
	
	public List<GenericTaskItem> getTaskItems() {
		return taskItems;
	}
	
	public long getWaitTime() {
		return waitTime;
	}
	
	public boolean isIgnoreCheckState() {
		return ignoreCheckState;
	}
	
	public void setActivity(Activity activity) {
        this.activity = activity;
    }
	
	public void setCheckState(int mCheckState) {
		this.mCheckState = mCheckState;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public void setIgnoreCheckState(boolean ignoreCheckState) {
		this.ignoreCheckState = ignoreCheckState;
	}
	
	public void setLoopId(int loopId) {
		this.loopId = loopId;
	}
	
	public void setLoopItemIndex(int loopItemIndex) {
		this.loopItemIndex = loopItemIndex;
	}
	
	public void setPrepareId(int prepareId) {
		this.prepareId = prepareId;
	}
	
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public void setTaskItems(List<GenericTaskItem> taskItems) {
		this.taskItems = taskItems;
	}
	
	public void setWaitTime(long waitTime) {
		this.waitTime = waitTime;
	}
	
	/**
	 * Called from another thread to end a pending wait. It is ignored when no wait is in progress
	 * or when id differs from loopId. The latch is copied to a local first because the waiting
	 * thread may set the field to null in between.
	 */
	public void signalLoopTaskComplete(int id, int result) {
		CountDownLatch latch = mCountDownLatch;
		if(latch != null && loopId == id) {
			mLoopResult = result;
			latch.countDown();
		}
	}
	
}
