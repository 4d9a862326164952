package com.elvator.tools.tasks;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.elvator.accessibility.ActionType;
import com.elvator.accessibility.CmdAction;
import com.elvator.accessibility.CmdIfThen;
import com.elvator.accessibility.CmdNode;
import com.elvator.accessibility.IfCluster;
import com.elvator.accessibility.SingleTask;
import com.elvator.accessibility.TaskType;
import com.elvator.automationtools.AutomationApplication;
import com.elvator.common.FileDownloader;
import com.elvator.common.SpeakManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GenericTaskItem extends SingleTask
{
	private String action;
	private String className;
	private String pkgName;
	private String scheme;
	private String ssp;
	int executeWhileErrorIndexMin = Integer.MAX_VALUE;
	List<String> categories = new ArrayList<String>();
	int flags = -1;
	boolean executeWhileTrue = false;
	private String speakHint;
	List<GenericTaskItem> thenItems = new ArrayList<GenericTaskItem>();
	List<GenericTaskItem> elseItems = new ArrayList<GenericTaskItem>();
	private GenericTaskItem condItem;
	
	public static final PropertyFilter JSON_FILTER = new JsonPropertyFilter();
	
	public GenericTaskItem() {}
	
	public GenericTaskItem(TaskType type) {
		super(type);
	}
	
	public GenericTaskItem(TaskType type, String parameter) {
		super(type, parameter);
	}
	
	public static GenericTaskItem back()
	{
		GenericTaskItem item = new GenericTaskItem(TaskType.globalActionBack);
		item.setDelayAfterRun(500);
		return item;
	}
	
	public static GenericTaskItem clickNode(String nodeJson, Map<IfCluster, String> ifMap,
			int[] indexPath, boolean addToThen, int... pos)
	{
		GenericTaskItem item = new GenericTaskItem(TaskType.performActionWithNode);
		CmdNode node = JSON.parseObject(nodeJson, CmdNode.class);
		CmdNode keyNode = node.keyNode();
		CmdIfThen ifThen = new CmdIfThen();
		if(null != indexPath)
			ifThen.setIndexPath(indexPath);
		keyNode.setCmdIfThen(ifThen);
		CmdAction action = new CmdAction(ActionType.clickAction);
		if(null != pos && pos.length > 0)
		{
			List<Integer> list = new ArrayList<Integer>();
			for(int i = 0; i < pos.length; i ++)
				list.add(pos[i]);
			action.setParameters(JSON.toJSONString(list));
		}
		if(addToThen)
			ifThen.AddThenAction(action);
		else
			ifThen.AddElseAction(action);
		if(null != ifMap)
			ifThen.setIfClusters(ifMap);
		item.setParameter(JSON.toJSONString(node));
		return item;
	}
	
	public static GenericTaskItem clickNode(final String nodeJson, int... pos)
	{
		return clickNode(nodeJson, null, null, true, pos);
	}

	public static GenericTaskItem clickNode(final String keyNodeJson, final String nodeJson, int... pos) {
		CmdNode node = JSON.parseObject(keyNodeJson, CmdNode.class);	//取出json中关键节点CmdNode
		node.setChildCount(Integer.MAX_VALUE);							//去掉该节点的限制
		node.AddChild(JSON.parseObject(nodeJson, CmdNode.class));		//将需要点击的CmdNode节点添加为关键节点的子节点
		return clickNode(JSON.toJSONString(node), null, null, true, pos);	//转换json格式
	}
	
	public static GenericTaskItem judgeNodeExist(String nodeJson)
	{
		return judgeCondition(nodeJson, null);
	}
	
	public static GenericTaskItem clickNodeIfExists(String nodeJson)
	{
		return new GenericTaskItem(TaskType.scrollBackwardUntil, nodeJson);
	}
	
	public static GenericTaskItem clickNodeIfExists(final String nodeJson, int... pos)
	{
		GenericTaskItem condItem = judgeNodeExist(nodeJson);
		List<GenericTaskItem> thenItems = new ArrayList<GenericTaskItem>();
		thenItems.add(clickNode(nodeJson, pos));
		return ifThenElse(condItem, thenItems, null);
	}
	
	public static GenericTaskItem ifThenElse(GenericTaskItem condItem, List<GenericTaskItem> thenItems, List<GenericTaskItem> elseItems)
	{
		GenericTaskItem item = new GenericTaskItem(TaskType.ifThenElse);
		item.setCondItem(condItem);
		item.setDelayAfterRun(500);
		if(null != thenItems && !thenItems.isEmpty())
			item.setThenItems(thenItems);
		if(null != elseItems && !elseItems.isEmpty())
			item.setElseItems(elseItems);
		return item;
	}
	
	public static GenericTaskItem performNodeIfExists(final String nodeJson)
	{
		GenericTaskItem condItem = judgeNodeExist(nodeJson);
		List<GenericTaskItem> thenItems = new ArrayList<GenericTaskItem>();
		thenItems.add(new GenericTaskItem(TaskType.performActionWithNode, nodeJson));
		return ifThenElse(condItem, thenItems, null);
	}
	
	public static GenericTaskItem setText(String nodeJson, String text)
	{
		GenericTaskItem item = new GenericTaskItem(TaskType.performActionWithNode);
		CmdNode node = JSON.parseObject(nodeJson, CmdNode.class);
		CmdIfThen ifThen = new CmdIfThen();
		node.setCmdIfThen(ifThen);
		ifThen.AddThenAction(new CmdAction(ActionType.setText, text));
		item.setParameter(JSON.toJSONString(node));
		return item;
	}
	
	public static GenericTaskItem clickSwitch(final String nodeJson, int[] indexPath,
			boolean addToThen, int... pos)
	{
		Map<IfCluster, String> ifMap = new HashMap<IfCluster, String>();
		ifMap.put(IfCluster.isChecked, "");
		return clickNode(nodeJson, ifMap, indexPath, addToThen, pos);
	}
	
	public static GenericTaskItem judgeCondition(String nodeJson, Map<IfCluster, String> ifMap, int... pos)
	{
		GenericTaskItem item = new GenericTaskItem(TaskType.judgeCondition);
		CmdNode node = JSON.parseObject(nodeJson, CmdNode.class);
		CmdNode keyNode = node.keyNode();
		CmdIfThen ifThen = new CmdIfThen();
		keyNode.setCmdIfThen(ifThen);
		if(null != ifMap)
			ifThen.setIfClusters(ifMap);
		if(null != pos && pos.length > 0)
			ifThen.setIndexPath(pos);
		item.setParameter(JSON.toJSONString(node));
		return item;
	}
	
	public static GenericTaskItem swipeNode(String nodeJson, float toX, float toY, int duration)
	{
		GenericTaskItem item = new GenericTaskItem(TaskType.performActionWithNode);
		CmdNode node = JSON.parseObject(nodeJson, CmdNode.class);
		CmdIfThen ifThen = new CmdIfThen();
		node.setCmdIfThen(ifThen);
		CmdAction action = new CmdAction(ActionType.swipeAction);
		action.setParameters(JSON.toJSONString(new float[] {toX, toY, duration}));
		ifThen.AddThenAction(action);
		item.setParameter(JSON.toJSONString(node));
		item.setDelayAfterRun(600);
		return item;
	}
	
	public static GenericTaskItem launchActivity(String action)
	{
		GenericTaskItem item = new GenericTaskItem(TaskType.launchActivity);
		item.setAction(action);
		item.setDelayAfterRun(1000);
		return item;
	}
	
	public static GenericTaskItem launchActivity(String cls, String pkgName, String action, String ...cates)
	{
		GenericTaskItem item = new GenericTaskItem(TaskType.launchActivity);
		item.setAction(action);
		item.setClassName(cls);
		item.setPkgName(pkgName);
		if(cates != null) {
			for(String cate : cates)
				item.addCategory(cate);
		}
		item.setDelayAfterRun(1000);
		return item;
	}
	
	public static GenericTaskItem launchActivity(String cls, String pkgName, int flags)
	{
		GenericTaskItem item = new GenericTaskItem(TaskType.launchActivity);
		item.setClassName(cls);
		item.setPkgName(pkgName);
		item.setFlags(flags);
		item.setDelayAfterRun(1000);
		return item;
	}
	
	public static GenericTaskItem installDMApps(String params)
	{
		GenericTaskItem item = new GenericTaskItem(TaskType.installDMApps, params);
		item.setDelayAfterRun(500);
		return item;
	}
	
	public static GenericTaskItem waittingNode(String nodeJson, int timeout)
	{
		GenericTaskItem item = new GenericTaskItem(TaskType.waitingForNodeUntilTimeout);
		CmdNode node = JSON.parseObject(nodeJson, CmdNode.class);
		node.setMsTimeout(timeout);
		item.setParameter(JSON.toJSONString(node));
		return item;
	}
	
	public static GenericTaskItem scrollBackwardUntil(String nodeJson)
	{
		GenericTaskItem item = new GenericTaskItem(TaskType.scrollBackwardUntil);
		item.setParameter(nodeJson);
		item.setDelayAfterRun(500);
		return item;
	}
	
	public boolean canExecuteWhileError(int errorIndex) 
	{
		return errorIndex < 0 || errorIndex > executeWhileErrorIndexMin;
	}
	
	public int execute(Activity activity, SpeakManager sm, int loopId)
	{
		if(!TextUtils.isEmpty(speakHint))
			sm.queueSpeak(speakHint);
		if(getType() == TaskType.ifThenElse)
		{
			if(null == condItem && flags != Conditions.IS_DM_DESKTOPSHELL_INSTALLED)
				return -1;
			List<GenericTaskItem> items = null;
			if(null != condItem)
			{
				int ret = condItem.realExecute(activity, sm, loopId);
				items = ret == 0 ? elseItems : thenItems;
			}
			else
			{
				items = Conditions.ifByID(activity, flags) ? thenItems : elseItems;
			}
			int retIndex = -1;
			for(int i = 0; i < items.size(); i ++)
			{
				GenericTaskItem item = items.get(i);
				if(item.canExecuteWhileError(retIndex))
				{
					int ret = item.execute(activity, sm, 
							flags == Conditions.IS_DM_DESKTOPSHELL_INSTALLED && item.getType() == TaskType.downloadInstall ? flags : 0);
					if(ret == -1)
					{
						if(retIndex == -1)
							retIndex = i;
					}
					else if(item.getType() != TaskType.waitingForActivityUntilTimeout)
					{
						int delay = item.getDelayAfterRun();
						if(delay > 0)
						{
							try {
								Thread.sleep(delay);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			if(null != condItem)
				return 0;
			return Conditions.ifByID(activity, flags) ? 0 : -1;
		}
		return realExecute(activity, sm, loopId);
	}
	
	private int realExecute(Activity activity, SpeakManager sm, int loopId)
	{
		int ret = 0;
		switch(getType())
		{
		case launchActivity:
			ret = executeLaunchActivity(activity, loopId);
			break;
		case downloadInstall:
			ret = executeDownloadInstall(activity, loopId);
			break;
		case suspendTouchExplore:
			ret = executeTouchExploreTask(sm, false);
			break;
		case resumeTouchExplore:
			ret = executeTouchExploreTask(sm, true);
			break;
		case downloadUnzip:
			ret = executeDownloadUnzip(activity);
			break;
		case showInputMethodPicker:
			ret = executeShowInputMethodPicker(activity, loopId);
			break;
		case clickInstallButtonWhenNextButtonAppear:
			ret = executeclickInstallButtonWhenNextButtonAppear(sm);
			break;
		case associatedStart:
			ret = executeAssociatedStart(activity);
			break;
		case installDMApps:
			activity.runOnUiThread(new InstallDMAppsRunnable(this, activity));
			break;
		case clearDefaultLauncher:
			ret = executeClearDefaultLauncherTask(activity, sm);
			break;
		default:
			ret = executeJsonTask(sm, loopId);
			break;
		}
		return ret;
	}
	
	private int executeclickInstallButtonWhenNextButtonAppear(SpeakManager sm) 
	{
		while(true)
		{
			String nodeJson = JSON.toJSONString(
					new CmdNode("android.widget.Button", -1, -1, "安装", null)
					.setCmdIfThen(new CmdIfThen().AddIfCluster(IfCluster.textContains, "安装")), false);
			String taskJson = JSON.toJSONString(
					new GenericTaskItem(TaskType.judgeCondition, nodeJson), false);
			int ret = sm.runNamedAction(taskJson);
			if(ret == 0)
			{
				nodeJson = JSON.toJSONString(
						new CmdNode("android.widget.Button", -1, -1, "安装", null)
							.click(null));
				taskJson = JSON.toJSONString(
						new GenericTaskItem(TaskType.performActionWithNode, nodeJson), false);
				return sm.runNamedAction(taskJson);
			}
			nodeJson = JSON.toJSONString(
					new CmdNode("android.widget.Button", -1, -1, "下一步", null)
					.setCmdIfThen(new CmdIfThen().AddIfCluster(IfCluster.textContains, "下一步")), false);
			taskJson = JSON.toJSONString(
					new GenericTaskItem(TaskType.judgeCondition, nodeJson), false);
			ret = sm.runNamedAction(taskJson);
			if(ret != 0)
			{
				break;
			}
			nodeJson = JSON.toJSONString(
					new CmdNode("android.widget.Button", -1, -1, "下一步", null)
					.click(null));
			taskJson = JSON.toJSONString(
					new GenericTaskItem(TaskType.performActionWithNode, nodeJson), false);
			ret = sm.runNamedAction(taskJson);
			if(ret != 0)
			{
				break;
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
	
	private int executeShowInputMethodPicker(Activity activity, int loopId)
	{
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showInputMethodPicker();
		return 0;
	}
	
	private int executeJsonTask(SpeakManager sm, int loopId)
	{
		String taskJson = JSON.toJSONString(this, false);
		int ret = sm.runNamedAction(taskJson);
		TaskType type = this.getType();
		if (type == TaskType.judgeCondition)
		{
			return ret != 0 ? 0 : -1;
		}
		if (type == TaskType.waitingForActivityUntilTimeout)
		{
			return ret != 0 ? 0 : -1;
		}
		return ret;
	}
	
	private int executeClearDefaultLauncherTask(Activity activity, SpeakManager sm)
	{
		CharSequence launcherLabel = Conditions.getDefaultLauncherLabel(activity);
		if(!TextUtils.isEmpty(launcherLabel) && !"Android系统".equals(launcherLabel)) 
		{
			GenericTaskItem clickDesktop = GenericTaskItem.clickNode(
					"{\"childCount\":0,\"className\":\"android.widget.TextView\",\"index\":-1,\"matcheWithEquals\":false,\"msTimeout\":0,\"needTryScroll\":false,\"text\":\"示例桌面\"}"
					.replace("示例桌面", launcherLabel), new int[] {-1});
			
			return clickDesktop.execute(activity, sm, 0);
		}
		else {
			
			return 0;
		}
	}
	
	private int executeAssociatedStart(Activity activity)
	{
		ServiceConnection conn = new AssociatedServiceConnection(this);
		
		try {
			activity.bindService(new Intent("com.elvator.providers.downloads.AddMessionService").setClassName("com.elvator.market", "com.elvator.providers.downloads.AddMessionService"), conn, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	private int executeLaunchActivity(Activity activity, int loopId)
	{
		try {
			Intent intent = new Intent();
			if(!TextUtils.isEmpty(action)) {
				intent.setAction(action);
				if(action.equals(Intent.ACTION_MAIN)) {
					if(!"com.android.internal.app.ResolverActivityZTE".equals(className))
					{
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
								Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					}
				}
			}
			if(!TextUtils.isEmpty(pkgName))
				intent.setComponent(new ComponentName(pkgName, className));
			if(!TextUtils.isEmpty(scheme))
				intent.setData(Uri.fromParts(scheme, ssp, null));
			if(categories != null && !categories.isEmpty()) {
				for(String cate : categories)
					intent.addCategory(cate);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if(flags != -1)
				intent.setFlags(flags);
			if(loopId > 0)
				activity.startActivityForResult(intent, loopId);
			else
				activity.startActivity(intent);
		}catch(Exception e) {
			e.printStackTrace();
			return -1;
		}
		return 0;
	}
	
	private int executeTouchExploreTask(SpeakManager sm, boolean isResume)
	{
		int ret = sm.runAction(isResume ? 1 : 2);
		return ret == 1 ? 0 : ret;
	}
	
	public static int DOWNLOAD_DMAPP_CONTENT_LEN = 0;
	public static int DOWNLOAD_DMAPP_DONE_LEN = 0;
	private int executeDownloadUnzip(Activity activity)
	{
		DOWNLOAD_DMAPP_CONTENT_LEN = 0;
		DOWNLOAD_DMAPP_DONE_LEN = 1;
		activity.getApplication();
		String result = null;
		int tries = 5;
		while(tries -- > 0) 
		{
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost("http://market.example/post/getDownloadUrl.do");
			try {
				HttpResponse response = client.execute(post);
				if(response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					continue;
				}
				
				com.alibaba.fastjson.JSONArray array = JSON.parseArray(EntityUtils.toString(response.getEntity()));
				com.alibaba.fastjson.JSONObject jo = array.getJSONObject(0);
				result = jo.getString("url");
				break;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if(result == null)
		{
			AutomationApplication.showMessage("下载失败，请检查网络后再试！");
			return -1;
		}
		int ret = -1;
		String fileName = "示例软件/" + result.substring(result.lastIndexOf("/"));
		tries = 5;
		while(tries -- > 0) 
		{
			InputStream is = null;
			FileOutputStream fos = null;
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(result);
			try {
				File file = new File(Environment.getExternalStorageDirectory(), fileName);
				boolean hasBreakPoint = file.exists();
				if (hasBreakPoint) {
					request.addHeader("Range", "bytes=" + (int)file.length() + "-");
				} else {
					file.getParentFile().mkdirs();
				}
				
				HttpResponse response = client.execute(request);
				int code = response.getStatusLine().getStatusCode();
				if(code == HttpStatus.SC_OK || code == HttpStatus.SC_PARTIAL_CONTENT) {
					Header contentLength = response.getFirstHeader("Content-Length");
					if(contentLength != null)
						DOWNLOAD_DMAPP_CONTENT_LEN = Integer.valueOf(contentLength.getValue());
					
					fos = new FileOutputStream(file, code == HttpStatus.SC_PARTIAL_CONTENT);
					is = response.getEntity().getContent();
					byte[] buf = new byte[1024 * 10];
					int len = -1;
					long lastTick = System.currentTimeMillis();
					while((len = is.read(buf)) > 0) {
						fos.write(buf,0,len);
						DOWNLOAD_DMAPP_DONE_LEN += len;
						if(DOWNLOAD_DMAPP_CONTENT_LEN > DOWNLOAD_DMAPP_DONE_LEN && System.currentTimeMillis() - lastTick > 5000) {
							AutomationApplication.showMessage("已下载百分之" + (int)((float)DOWNLOAD_DMAPP_DONE_LEN/DOWNLOAD_DMAPP_CONTENT_LEN*100F));
							lastTick = System.currentTimeMillis();
						}
					}
					ZipUtil.unzipFile(file, file.getParent());
					ret = 0;
					break;
				} else if(code == HttpStatus.SC_REQUESTED_RANGE_NOT_SATISFIABLE) {
					ZipUtil.unzipFile(file, file.getParent());
					ret = 0;
					break;
				} else {
					continue;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if(is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				client.getConnectionManager().shutdown();
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		DOWNLOAD_DMAPP_CONTENT_LEN = 0;
		DOWNLOAD_DMAPP_DONE_LEN = 0;
		if(ret == -1)
		{
			AutomationApplication.showMessage("读取文件失败，请检查储存卡空间和网络后再试！");
		}
		return ret;
	}
	
	private int executeDownloadInstall(Activity activity, int loopId)
	{
		AutomationApplication appl = (AutomationApplication) activity.getApplication();
		String pkgName = Conditions.getPkgNameByID(loopId);
		String apkName = Conditions.getApkNameByID(loopId);
		if(TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(apkName)) {
			return -1;
		}
		DownloadInfo downloadInfo = null;
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost("http://market.example:8080/MarketSite/getfullurl.do");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("from", "desktop"));
		params.add(new BasicNameValuePair("package", pkgName));
		try {
			post.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response = client.execute(post);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				downloadInfo = new DownloadInfo(activity, loopId);
				String json = EntityUtils.toString(response.getEntity());
				JSONObject jo = new JSONObject(json);
				downloadInfo.mPkgName = pkgName;
				downloadInfo.mDownloadFileName = apkName;
				downloadInfo.mFileMD5 = jo.getString("fileMD5");
				downloadInfo.mFilePath = jo.getString("filePath");
				downloadInfo.mFileSize = jo.getLong("size");
				String mirror = jo.getString("mirror");
				if(TextUtils.isEmpty(downloadInfo.mFilePath)) {
					return -1;
				}
				downloadInfo.mDownloadUrl = mirror + URLEncoder.encode(downloadInfo.mFilePath, "utf-8");
				appl.getTaskHandler().obtainMessage(1000, downloadInfo).sendToTarget();
				
				//真正下载从这开始
				String dirPath = Conditions.getDownloadDir(activity);
				FileDownloader downloader = new FileDownloader(downloadInfo.mDownloadUrl, dirPath,
						downloadInfo.mDownloadFileName, appl.getTaskHandler());
				downloader.run();
			} else {
				return -1;
			}
		} catch (ClientProtocolException e) {
			AutomationApplication.showMessage("客户端请求失败，请稍候再试！");
			e.printStackTrace();
			return -1;
		} catch (IOException e) {
			AutomationApplication.showMessage("读取文件失败，请稍候再试！");
			e.printStackTrace();
			return -1;
		} catch (JSONException e) {
			AutomationApplication.showMessage("文件解析失败，请稍候再试！");
			e.printStackTrace();
			return -1;
		} finally {
			client.getConnectionManager().shutdown();
		}
		return 0;
	}

	public boolean isExecuteSuccess(int resultCode) {
		return (this.getType() != TaskType.launchActivity 
				&& this.getType() != TaskType.downloadInstall
				&& this.getType() != TaskType.suspendTouchExplore
				&& this.getType() != TaskType.resumeTouchExplore
				&& this.getType() != TaskType.performActionWithNode) || resultCode < 0;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getScheme() {
		return scheme;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public String getSsp() {
		return ssp;
	}

	public void setSsp(String ssp) {
		this.ssp = ssp;
	}

	public List<String> getCategories() {
		return categories;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public boolean isExecuteWhileTrue() {
		return executeWhileTrue;
	}

	public void setExecuteWhileTrue(boolean executeWhileTrue) {
		this.executeWhileTrue = executeWhileTrue;
	}

	public void addCategory(String cate) {
		categories.add(cate);
	}
	
	public int getExecuteWhileErrorIndexMin() {
		return executeWhileErrorIndexMin;
	}

	public void setExecuteWhileErrorIndexMin(int executeWhileErrorIndexMin) {
		this.executeWhileErrorIndexMin = executeWhileErrorIndexMin;
	}

	public String getSpeakHint() {
		return speakHint;
	}

	public void setSpeakHint(String speakHint) {
		this.speakHint = speakHint;
	}

	public List<GenericTaskItem> getThenItems() {
		return thenItems;
	}

	public void setThenItems(List<GenericTaskItem> thenItems) {
		this.thenItems = thenItems;
	}

	public List<GenericTaskItem> getElseItems() {
		return elseItems;
	}

	public void setElseItems(List<GenericTaskItem> elseItems) {
		this.elseItems = elseItems;
	}
	
	public void addThenItem(GenericTaskItem item) {
		thenItems.add(item);
	}
	
	public void addElseItem(GenericTaskItem item) {
		elseItems.add(item);
	}

	public GenericTaskItem getCondItem() {
		return condItem;
	}

	public void setCondItem(GenericTaskItem condItem) {
		this.condItem = condItem;
	}

}
