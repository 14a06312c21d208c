/*
 * A Swing window that shows data-sync jobs and lets the user run them, and that hears job progress
 * as an Observer. It has four tabs: sync controls with two job tables, a running console, an
 * error-log table and an about page. Jobs call update with a Synchronizer. update adds it to the
 * live to or from set, and the two tables are rebuilt from cloned snapshots of those sets. One
 * line is also appended to the console. The sync buttons switch themselves back on once the
 * refresh methods have counted three finished jobs.
 */
package com.elnora.ydh.exchange.gui;

import com.elnora.ydh.exchange.job.CustomerCreateJob;
import com.elnora.ydh.exchange.job.CustomerExistedJob;
import com.elnora.ydh.exchange.job.CustomerModifiedJob;
import com.elnora.ydh.exchange.job.GoodsCreateJob;
import com.elnora.ydh.exchange.job.GoodsExistedJob;
import com.elnora.ydh.exchange.job.JobConstants;
import com.elnora.ydh.exchange.job.Observer;
import com.elnora.ydh.exchange.job.Synchronizer;
import com.elnora.ydh.exchange.job.UpdateGoodsJob;
import com.elnora.ydh.exchange.service.api.IErrorLogService;
import com.elnora.ydh.exchange.util.Context;
import com.elnora.ydh.exchange.util.ExcelUtil;
import com.elnora.ydh.exchange.util.PropertiesConfig;
import com.elnora.ydh.exchange.util.QuartzJobManager;
import com.elnora.ydh.sdk4j.model.ErrorLog;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.annotation.Resource;
import javax.servlet.ServletContextListener;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Spring registers this frame as the bean controlUI. initUI must run before any other method,
 * because it builds every component that the handlers and refresh methods use.
 */
@Component("controlUI")
public class ControlUI extends JFrame implements Observer {
	
	private static final long serialVersionUID = 7470748875364102804L;

	private static final Log LOG = LogFactory.getLog(ServletContextListener.class);
	
	// ========== MainPanel Component ===============
	
	private JTabbedPane jTabbedPane = null;
	
	private JPanel logger = null;
	
	private JPanel starter = null;
	
	private JPanel about = null;
	
	private JPanel errorLog = null;
	//==============================================
	
	private JTable toTable = null;
	
	private JTable fromTable = null;
	
	/**
	 * Holds one descriptor per tab, with its index, title and change listener. initUI attaches a
	 * panel to each one and registers all four listeners on the same tabbed pane.
	 */
	public static Tag [] tags = new Tag[4];
	
	static {
		
		tags[0] =  new Tag().buildIndex(0).buildTitle("同步记录").buildListerner(new ConfigSelectedEvent(0));
		tags[1] =  new Tag().buildIndex(1).buildTitle("同步控制器").buildListerner(new StarterSelectedEvent(1));
		tags[2] =  new Tag().buildIndex(2).buildTitle("错误日志").buildListerner(new ErrorLogSelectedEvent(2));
		tags[3] =  new Tag().buildIndex(3).buildTitle("关于").buildListerner(new AboutSelectedEvent(3));
		
	}

	//TO 同步的同步器集合
	public Set<Synchronizer> toSynchronizers = new LinkedHashSet<Synchronizer>();
	
	// FROM 同步的同步器集合
	public Set<Synchronizer> fromSynchronizers = new LinkedHashSet<Synchronizer>();
	
	/**
	 * The snapshot that refreshToTable builds with deepcopy and then turns into table rows. It is
	 * replaced on every refresh, so the table never reads the live synchronizers directly.
	 */
	private Set<Synchronizer> copyToSynchronizers = null;
	
	private Set<Synchronizer> copyFromSynchronizers = null;
	
	/**
	 * Holds only the synchronizer passed to the latest update. refreshConsole clears it each time,
	 * so it never keeps older entries.
	 */
	private Set<Synchronizer> copyToConsoleSynchronizers = new LinkedHashSet<Synchronizer>();
	
	private Set<Synchronizer> copyFromConsoleSynchronizers = new LinkedHashSet<Synchronizer>();
	
	/**
	 * Set in initTag0 and reused by every initToTable call. The "process" entry is the identifier
	 * that getColumn looks up, so renaming it breaks the renderer setup.
	 */
	private  Vector<String>  toTitle = null;  
	
	private  Vector<String>  fromTitle = null;  
	
	private JLabel prompt = null;
	
	private JTextArea console = null;
	
	private PropertiesConfig config = PropertiesConfig.getInstance();
	
	//托盘图标设置

	private  PopupMenu pop;
	private  MenuItem open;
	private MenuItem close;
	private  TrayIcon trayicon;
	
	private JButton syncGoods;
	private JButton syncCustomer;
	private JButton exportError;
	
	private JTable errorTable = null;
	
	/**
	 * Reset to zero when the goods button is clicked and raised by the refresh methods.
	 * enableSyncGoodsButton reacts only when it equals exactly 3.
	 */
	private int syncGoodsEndCount = 0;
	
	private int syncCustomerEndCount = 0;
	
	/**
	 * Holds the list last shown in the error table, whether it was passed in or fetched from the
	 * service.
	 */
	private List<ErrorLog> errors;
	
	/**
	 * Read once when the object is built. The click handlers use it to fetch the job beans by name
	 * on each click.
	 */
	private ApplicationContext applicationContext =  Context.getInstance().getApplicationContext();
	
	/**
	 * Injected by Spring. initErrorTable(null) depends on it to load rows, so the refresh button
	 * needs this injection to be done.
	 */
	@Resource
	protected IErrorLogService errorLogService;
	
	private JLabel exportStatus;
	
	/**
	 * 初始化GUI界面
	 */
	public void  initUI(){
		// Steps run in this order: frame settings, tab panels, tab contents, showing the window,
		// then the tray icon. The tabs are added first, so each initTagN fills a panel that is
		// already on screen.
		LOG.info("初始化界面");
		// ========== MainPanel Component ===============
		setTitle("易订货ERP同步器");
		
		setSize(700,576);
		setBackground(Color.gray);
		setResizable(false);
		URL picURL = this.getClass().getResource("/images/icon.jpg");
		ImageIcon micon = new ImageIcon(picURL);
		this.setIconImage(micon.getImage());
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout());
		getContentPane().add(topPanel);
		
		// With DO_NOTHING_ON_CLOSE the close box does not end the program. The window listener
		// sends it to openExitWindow instead.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				openExitWindow();
			}
		});	
		
		jTabbedPane = new JTabbedPane();
		
		this.starter = new JPanel();
		// tags[0] owns the starter panel, but that panel is added at index 1 under tags[1]'s
		// title, while logger sits at index 0. So initTag0 fills the second tab and initTag1 fills
		// the first.
		tags[0].setjPanel(starter);
		this.logger = new JPanel();
		tags[1].setjPanel(logger);
		this.errorLog = new JPanel();
		tags[2].setjPanel(errorLog);
		this.about = new JPanel();
		tags[3].setjPanel(about);
		//======
		jTabbedPane.addTab(tags[0].getTitle(), logger);
		jTabbedPane.setEnabledAt(0,true);
		jTabbedPane.setTitleAt(0, tags[0].getTitle());
		
		jTabbedPane.addTab(tags[1].getTitle(), starter);
		jTabbedPane.setTitleAt(1, tags[1].getTitle());
		jTabbedPane.setEnabledAt(1,true);
		
		jTabbedPane.addTab(tags[2].getTitle(), errorLog);
		jTabbedPane.setEnabledAt(2,true);
		jTabbedPane.setTitleAt(2, tags[2].getTitle());
		
		jTabbedPane.addTab(tags[3].getTitle(), about);
		jTabbedPane.setEnabledAt(3,true);
		jTabbedPane.setTitleAt(3, tags[3].getTitle());
		
		// Every listener is added to the same pane, so each of the four hears every tab change,
		// not only changes to its own tab.
		for(Tag tag : tags){
			jTabbedPane.addChangeListener(tag.getListerner());
		}
		
		topPanel.add(jTabbedPane,BorderLayout.CENTER);
		LOG.info("初始化tab");
		//初始化各tab
		initTag0(tags[0]);
		initTag1(tags[1]);
		initTag2(tags[2]);
		initTag3(tags[3]);
		
		
		LOG.info("初始化tab完成");
		setVisible(true);
		
		// The tray icon is set up only after the window is visible. If the tray is not supported,
		// the window works without one.
		minimizeWindowSetting();
		
		
	}
	
	/**
	 * Builds the controls tab with a null layout, so every component is placed by setBounds. The
	 * goods and customer buttons run three jobs each. The to and from tables each get start and
	 * stop buttons, and the prompt label reports results.
	 */
	public void initTag0(Tag tag){
	
		LOG.info("初始化tab0");
		JPanel jPanel = tag.getjPanel();
		jPanel.setLayout(null);
		
		JLabel label1 =new JLabel("同步数据到易订货");
		label1.setBounds(70, 53, 150, 30);
		jPanel.add(label1);
		
		syncGoods = new JButton("同步商品");
		syncGoods.setBounds(70, 20, 120, 30);
		syncGoods.addActionListener(new ActionListener () {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The button is switched off at once so a second click cannot start another run.
				// Only enableSyncGoodsButton switches it back on.
				ControlUI.this.syncGoods.setEnabled(false);
				ControlUI.this.syncGoods.setText("正在同步商品");
				
				// The button comes back only when this count reaches exactly 3. That is one per
				// "同步结束" status newly seen for the existing-goods, new-goods and modified-goods
				// jobs in refreshFromTable and refreshToTable.
				syncGoodsEndCount = 0;
				final GoodsExistedJob goodsExistedJob = (GoodsExistedJob) applicationContext.getBean("goodsExistedJob");
				final GoodsCreateJob goodsCreateJob = (GoodsCreateJob) applicationContext.getBean("goodsCreateJob");
				final UpdateGoodsJob updateGoodsJob = (UpdateGoodsJob) applicationContext.getBean("updateGoodsJob");
				
				// Work runs off the event thread. The existing-goods job runs first, and only when
				// its execute returns are the create and update jobs started, in parallel on their
				// own threads.
				new Thread(new Runnable() {

					@Override
					public void run() {
						// 同步ERP系统中的已有商品到易订货
						goodsExistedJob.execute();
						//同步商品
						new Thread(new Runnable() {
							@Override
							public void run() {
								goodsCreateJob.execute();
							}
						}).start();
						//同步商品修改
						new Thread(new Runnable() {
							@Override
							public void run() {
								updateGoodsJob.execute();
							}
						}).start();
					}
				}).start();
				
			}
			
		});
		jPanel.add(syncGoods);
		
		//同步客户按钮
		syncCustomer = new JButton("同步客戶");
		syncCustomer.setBounds(200, 20, 120, 30);
		syncCustomer.addActionListener(new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent e) {
				ControlUI.this.syncCustomer.setEnabled(false);
				ControlUI.this.syncCustomer.setText("正在同步客户");
				
				// Works like the goods button. The three customer jobs must report an end three
				// times before enableSyncCustomerButton gives the button back.
				syncCustomerEndCount = 0;
				final CustomerCreateJob customerCreateJob = (CustomerCreateJob) applicationContext.getBean("customerCreateJob");
				final CustomerExistedJob customerExistedJob = (CustomerExistedJob) applicationContext.getBean("customerExistedJob");
				final CustomerModifiedJob customerModifiedJob = (CustomerModifiedJob) applicationContext.getBean("customerModifiedJob");
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 同步ERP系统中的客户到易订货
						customerExistedJob.execute();
						// 同步客户新增
						new Thread(new Runnable() {
							@Override
							public void run() {
								customerCreateJob.execute();
							}
						}).start();
						//同步客户修改
						new Thread(new Runnable() {
							@Override
							public void run() {
								customerModifiedJob.execute();
							}
						}).start();
					}
				}).start();	
			}
			
		});
		jPanel.add(syncCustomer);
		
		// Column 0 holds the status checkbox and column 1 the job name. Column 2 holds the
		// description, which the start, stop and end-detection code all read by position.
		toTitle = new Vector<String>();
		toTitle.add("status");
		toTitle.add("jobName");
		toTitle.add("to");
		toTitle.add("process");
		
		// A placeholder row is shown until the first refresh with at least one synchronizer
		// replaces the model.
		Vector<Object> toExampleData = new Vector<Object>();
		toExampleData.add(false);
		toExampleData.add("同步库存");
		toExampleData.add("事例:同步仓库数据到易订货");
		toExampleData.add(0);
		
		Vector<Object> toExampleDatas = new Vector<Object>();
		toExampleDatas.add(toExampleData);
		
		toTable = new JTable();
		initToTable(toExampleDatas);
		//toTable
		final JScrollPane toScrollPane = new JScrollPane(toTable);
		jPanel.add("toTable",toScrollPane);
		toScrollPane.setBounds(70,83, 550, 120);
		
		JPanel jPanel1 = new JPanel();
		jPanel1.setBounds(170, 203, 342, 50);
		
		JButton toStart = new JButton("开始");
		toStart.setBounds(500,220,20,20);
		
		JButton toClose = new JButton("结束");
		toClose.setBounds(500,220,20,20);
		
		toStart.addActionListener(new ActionListener () {

			@Override
			public void actionPerformed(ActionEvent e) {
				
				// With no synchronizers yet, the handler only sets the prompt text and touches
				// nothing.
				if(toSynchronizers.size() == 0){
					prompt.setText("同步器还没开始或者不存在从ERP到易订货的同步");
					return;
				}
				
				int count = toTable.getRowCount();
				for(int i=0;i<count;i++){
					
					// Each row is turned into a probe Synchronizer built from its description and
					// job name, and the probe is matched against the live set with equals. The row
					// count is read once before the loop, and refreshToTable swaps the model
					// during it. That is why the row order kept by deepcopy matters.
					Boolean status = (Boolean) toTable.getValueAt(i, 0);
					String jobName = (String) toTable.getValueAt(i, 1);
					String description = (String) toTable.getValueAt(i, 2);
					
					Synchronizer tmp = new Synchronizer(0, description, false, jobName);
					
					for(Synchronizer synchronizer : toSynchronizers){
						
						// Goods and customer job rows are skipped here; the rows after them are
						// still started.
						if((jobName.equals("同步商品")||jobName.equals("同步修改商品")||jobName.equals("同步客户")||jobName.equals("同步修改客户"))){
							break;
						}
						// A matching synchronizer is started only when its row's status is false.
						// Its Quartz trigger, found through JobConstants.toJobEndRefMap by job
						// name, is then fired at once, and the table is refreshed so the new state
						// shows.
						if(synchronizer.equals(tmp)&&!status){
							synchronizer.start();
							QuartzJobManager.excuteTriggerImmediately(JobConstants.toJobEndRefMap.get(jobName), null);
							refreshToTable();
						}
						
					}
					
				}
				
				prompt.setText("被选择的同步器已经开始");
				
			}

		});
		
		toClose.addActionListener(new ActionListener () {

			@Override
			public void actionPerformed(ActionEvent e) {
				
				if(toSynchronizers.size() == 0){
					prompt.setText("同步器还没开始或者不存在从ERP到易订货的同步");
					return;
				}
				
				int count = toTable.getRowCount();
				for(int i=0;i<count;i++){
					
					Boolean status = (Boolean) toTable.getValueAt(i, 0);
					String jobName = (String) toTable.getValueAt(i, 1);
					String description = (String) toTable.getValueAt(i, 2);
					
					Synchronizer tmp = new Synchronizer(0, description, false, jobName);
					
					for(Synchronizer synchronizer : toSynchronizers){	
						// Stopping is the mirror of starting. Only rows whose status is true are
						// closed, and no trigger is fired.
						if(synchronizer.equals(tmp) && status){
							synchronizer.close();
							refreshToTable();
						}
					}
				}
				prompt.setText("被选择的同步器已经关闭");
				
			}
		});
		
		jPanel1.add(toStart);
		jPanel1.add(toClose);
		
		jPanel.add(jPanel1);
		
		JLabel label2 =new JLabel("同步数据到 ERP");
		label2.setBounds(70, 261, 100, 30);
		jPanel.add(label2);
		
		fromTitle = new Vector<String>();
		fromTitle.add("status");
		fromTitle.add("jobName");
		fromTitle.add("from");
		fromTitle.add("process");
		
		Vector<Object> fromData = new Vector<Object>();
		fromData.add(false);
		fromData.add("同步订单");
		fromData.add("事例:同步订单数据到ERP.");
		fromData.add(0);
		
		Vector<Object> fromDatas = new Vector<Object>();
		fromDatas.add(fromData);
		
		fromTable = new JTable();
		initFromTable(fromDatas);
		//fromTable
		final JScrollPane fromScrollPane = new JScrollPane(fromTable);
		jPanel.add("fromTable",fromScrollPane);
		fromScrollPane.setBounds(70,291, 550, 120);
		
		JPanel jPanel2 = new JPanel();
		jPanel2.setBounds(170, 411, 342, 50);
		
		JButton fromStart = new JButton("开始");
		fromStart.setBounds(200, 5, 10, 10);
		
		JButton fromClose = new JButton("结束");
		fromClose.setBounds(220, 5, 10, 10);
		
		fromStart.addActionListener(new ActionListener () {

			@Override
			public void actionPerformed(ActionEvent e) {
				
				if(fromSynchronizers.size() == 0){
					prompt.setText("同步器还没开始或者不存在从易订货到ERP的同步");
					return;
				}
				
				int count = fromTable.getRowCount();
				for(int i=0;i<count;i++){
					
					Boolean status = (Boolean) fromTable.getValueAt(i, 0);
					String jobName = (String) fromTable.getValueAt(i, 1);
					String description = (String) fromTable.getValueAt(i, 2);
					
					Synchronizer tmp = new Synchronizer(0, description, false, jobName);
					
					for(Synchronizer synchronizer : fromSynchronizers){
						
						// The existing-goods and existing-customer rows are skipped here, in the
						// same way the goods and customer rows are in the other table.
						if(jobName.equals("同步已存在商品")||jobName.equals("同步已存在客户信息")){
							break;
						}
						
						if(synchronizer.equals(tmp)&&!status){
							synchronizer.start();
							QuartzJobManager.excuteTriggerImmediately(JobConstants.toJobEndRefMap.get(jobName), null);
							refreshFromTable();
						}
					}
					
				}
				prompt.setText("被选择的同步器已经开始");
			}

		});
		
		fromClose.addActionListener(new ActionListener () {

			@Override
			public void actionPerformed(ActionEvent e) {
				if(fromSynchronizers.size() == 0){
					prompt.setText("同步器还没开始或者不存在从易订货到ERP的同步");
					return;
				}
				int count = fromTable.getRowCount();
				for(int i=0;i<count;i++){
					
					Boolean status = (Boolean) fromTable.getValueAt(i, 0);
					String jobName = (String) fromTable.getValueAt(i, 1);
					String description = (String) fromTable.getValueAt(i, 2);
					
					Synchronizer tmp = new Synchronizer(0, description, false, jobName);
					
					for(Synchronizer synchronizer : fromSynchronizers){
						
						if(synchronizer.equals(tmp) && status){
							synchronizer.close();
							refreshFromTable();
						}
					}
					
				}
				prompt.setText("被选择的同步器已经关闭");
			}
		});
		
		jPanel2.add(fromStart);
		jPanel2.add(fromClose);
		
		jPanel.add(jPanel2);
		
		JPanel jPanel3 = new JPanel();
		jPanel3.setBounds(150, 451, 342, 60);
		jPanel3.setLayout(null);
		// One label is shared by both tables' handlers and by refreshToAndFromTable, so the last
		// writer's text is what stays visible.
		prompt = new JLabel("同步还没开始.",null,0);
		prompt.setBounds(18, 11, 300, 30);
		jPanel3.add(prompt);
		
		jPanel.add(jPanel3);
		
		// Both sync buttons are built and wired, but they are hidden here when the tab is set up.
		this.syncCustomer.show(false);
		this.syncGoods.show(false);
	}

	
	/**
	 * Builds the console tab. The text area is read-only, and refreshConsole is its only writer.
	 */
	public void initTag1(Tag tag){
		LOG.info("初始化tab1");
		JPanel jPanel = tag.getjPanel();
		jPanel.setLayout(null);
		//logger 
		JLabel jlabel = new JLabel("同步日志");
		jPanel.add(jlabel);
		jlabel.setBounds(13, 31, 100, 30);
		// The row and column counts set the area's preferred size. The visible area is set by the
		// scroll pane bounds.
		console = new JTextArea(370, 412);
		console.setLineWrap(true);
		console.setEditable(false);
		console.setBackground(Color.DARK_GRAY);
		console.setForeground(Color.white);
		JScrollPane scrollpane = new JScrollPane(console);
		scrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// 	添加滚动条 
		scrollpane.setBounds(18, 73, 660, 392);
		jPanel.add(scrollpane);

	}
		
	/**
	 * Builds the about tab from PropertiesConfig values. Each label shows its key's value after a
	 * fixed prefix.
	 */
	public void initTag3(Tag tag){
		LOG.info("初始化tab3");
		JPanel jPanel = tag.getjPanel();
		jPanel.setLayout(null);
		ImageIcon img = new ImageIcon(getClass().getResource("/images/log.png"));   
        JLabel imgJ = new JLabel(img);  
        imgJ.setBounds(120,20,120,120);
        jPanel.add(imgJ);
        
        JLabel lable = new JLabel("软件名称："+config.get("softWareName"));
        lable.setBounds(320,40,200,30);
        jPanel.add(lable);
        
        JLabel lable2 = new JLabel("当前版本："+config.get("currentVersion"));
        lable2.setBounds(320,60,200,30);
        jPanel.add(lable2);
        
        JLabel lable3 = new JLabel("最新版本："+config.get("LatestVersion"));
        lable3.setBounds(320,80,200,30);
        jPanel.add(lable3);
        
        JLabel lable4 = new JLabel("版本日期："+config.get("versionDate"));
        lable4.setBounds(320,100,200,30);
        jPanel.add(lable4);
        
        JLabel lable5 = new JLabel("更新日志：");
        lable5.setBounds(120,160,200,30);
        jPanel.add(lable5);
        
        JTextArea logArea = new JTextArea(370, 412);
		logArea.setLineWrap(true);
		logArea.setEditable(false);
		logArea.setBackground(Color.lightGray);
		logArea.setForeground(Color.BLACK);
		JScrollPane scrollpane = new JScrollPane(logArea);
		scrollpane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scrollpane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		// 	添加滚动条 
		scrollpane.setBounds(120, 190, 450, 200);
		
		// First it collects every key that starts with updateLog. It then reads updateLog_n down
		// to updateLog_1, where n is the number collected, so the highest number is printed first.
		// With three keys, the order is updateLog_3, _2, _1. Each value is split on & into lines,
		// and a blank line follows each entry.
		Map<String,String> updateLogs = new HashMap<String,String>();
		
		Set<Object> keySet = config.getKeySet();
		for(Object o : keySet){
			String key = (String) o;
			if(key.startsWith("updateLog")){
				String log = config.get(key);
				updateLogs.put(key, log);
			}
		}
		
		if(updateLogs != null && updateLogs.size() > 0){
			for(int i=updateLogs.size();i>=1;i--){
				
				String log = updateLogs.get("updateLog_"+i);
				String [] splitedStr = log.split("&");
				if(splitedStr != null && splitedStr.length > 0){
					for(String line : splitedStr){
						logArea.append(line + "\r\n");
					}
				}
				logArea.append("\r\n");
			}

		}
		
		jPanel.add(scrollpane);
		
		JLabel lable6 = new JLabel("电话："+config.get("companyPhone")+"      网址："+config.get("companyWebSite"));
		lable6.setBounds(120,400,350,30);
		jPanel.add(lable6);
		
		JLabel lable7 = new JLabel("地址："+config.get("companyAddr"));
		lable7.setBounds(120,420,350,30);
		jPanel.add(lable7);
		
		JLabel lable8 = new JLabel("                                         "+(config.get("copyRightDescribe")) + "    版权所有");
		lable8.setBounds(100,430,450,100);
		jPanel.add(lable8);
		
		JLabel lable9 = new JLabel("                              "+(config.get("copyRight")));
		lable9.setBounds(100,450,450,100);  
		jPanel.add(lable9);
		
	}
	
	/**
	 * Builds the error-log tab. The table stays empty until the refresh button or another caller
	 * runs initErrorTable.
	 */
	public void initTag2(Tag tag){
		LOG.info("初始化tab2");
		JPanel jPanel = tag.getjPanel();
		jPanel.setLayout(null);
		errorTable = new JTable();
		//errorTable
		final JScrollPane errorScrollPane = new JScrollPane(errorTable);
		jPanel.add("errorTable",errorScrollPane);
		errorScrollPane.setBounds(10,30, 660, 400);
		
		JLabel tips = new JLabel("说明：");
		tips.setBounds(10, 440, 480, 10);
		jPanel.add(tips);
		
		JLabel tips1 = new JLabel("列表只展示最新100条错误记录，如果要查看全部日志，可点击右侧导出按钮");
		tips1.setBounds(10, 455, 490, 15);
		jPanel.add(tips1);
		JLabel tips2 = new JLabel("导出excel格式的错误记录日志，excel文件保存路径默认为程序安装包所在的路径");
		tips2.setBounds(10, 470, 490, 15);
		jPanel.add(tips2);
		exportStatus = new JLabel("");
		exportStatus.setBounds(550, 482, 120, 30);
		jPanel.add(exportStatus);
		
		JButton freshButton = new JButton("刷新");
		freshButton.setBounds(480,450,60,30);
		freshButton.addActionListener(new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent e) {
				exportStatus.setText("");
				// Passing null makes initErrorTable fetch the list again from errorLogService.
				initErrorTable(null);
			}
		});
		jPanel.add(freshButton);
		exportError = new JButton("导出错误日志");
		exportError.setBounds(550,450,120,30);
		exportError.addActionListener(new ActionListener () {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// The export runs on a worker thread with an empty ErrorLog as its filter. The
				// button stays off until excuteExport returns, and then the returned message is
				// shown in exportStatus.
				ControlUI.this.exportError.setEnabled(false);
				ControlUI.this.exportError.setText("正在导出..");
				ControlUI.this.exportStatus.setText("");
				new Thread(new Runnable() {
					@Override
					public void run() {
						ExcelUtil excelUtil = new ExcelUtil();
						ErrorLog param = new ErrorLog();
						String msg = excelUtil.excuteExport(param);
						ControlUI.this.enableErrorButton();
						exportStatus.setText(msg);
					}
				}).start();
			}
			
		});
		jPanel.add(exportError);
		
		
	}
	
	/**
	 * Each call builds a new model from the given rows. setModel recreates the columns, so the
	 * process renderer and the Boolean editor and renderer for column 0 have to be applied again
	 * on every refresh.
	 */
	private void initFromTable(Vector<Object> fromdatas){
		DefaultTableModel dfm = new StatusTableModel(fromdatas,fromTitle); 
		fromTable.setModel(dfm);
		TableColumn fProcessColumn = fromTable.getColumn("process");
		fProcessColumn.setCellRenderer(new ProcessBarRenderer());
		ListSelectionModel selectionModel = fromTable.getSelectionModel();
		selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The Boolean editor and renderer make column 0 show as a checkbox. The start and stop
		// handlers read that checkbox value back as the row status.
		TableColumn fStatusColumn = fromTable.getColumnModel().getColumn(0);
		fStatusColumn.setCellEditor(fromTable.getDefaultEditor(Boolean.class));
		fStatusColumn.setCellRenderer(fromTable.getDefaultRenderer(Boolean.class));
	}
	
	private void initToTable(Vector<Object> todatas){
		
		DefaultTableModel dtm = new StatusTableModel(todatas,toTitle); 
		toTable.setModel(dtm);
		ListSelectionModel selectionModel = toTable.getSelectionModel();
		selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		TableColumn tProcessColumn = toTable.getColumn("process");
		tProcessColumn.setCellRenderer(new ProcessBarRenderer());
		TableColumn tStatusColumn = toTable.getColumnModel().getColumn(0);
		tStatusColumn.setCellEditor(toTable.getDefaultEditor(Boolean.class));
		tStatusColumn.setCellRenderer(toTable.getDefaultRenderer(Boolean.class));
	}
	
	/**
	 * Builds the six error columns. With null it loads the list from the service, and with an
	 * empty or null result it sets an empty model that keeps the headers. Each createTime is
	 * formatted as yyyy-MM-dd HH:mm:ss.
	 */
	public void initErrorTable(List<ErrorLog> logs){
		Vector<String> errorTitle = new Vector<String>();
		errorTitle.add("同步类型");
		errorTitle.add("编号");
		errorTitle.add("名称");
		errorTitle.add("错误码");
		errorTitle.add("日期");
		errorTitle.add("用户名");
		
		Vector<Object> allDatas = new Vector<Object>();
		this.errors = logs;
		if(this.errors == null){
			this.errors = this.errorLogService.findErrorLogs(null);
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
		if(errors != null && errors.size() > 0){
			
			for(ErrorLog error : errors){
				Vector<Object> datas = new Vector<Object>();
				datas.add(error.getSyncType());
				datas.add(error.getCode());
				datas.add(error.getName());
				datas.add(error.getErrorCode());
				datas.add(sdf.format(error.getCreateTime()));
				datas.add(error.getUserName());
				allDatas.add(datas);
			}
		}
		DefaultTableModel dtm = new StatusTableModel(allDatas,errorTitle); 
		errorTable.setModel(dtm);
		
	}
	
	/**
	 * 刷新TO和FROM表格数据
	 */
	public void refreshToAndFromTable(){	
		// Refreshes both tables and then overwrites the prompt. update calls it after every
		// notification.
		refreshToTable();
		refreshFromTable();
		prompt.setText("同步器已经开始正在运行");
	}
	
	/**
	 * 刷新From表格数据
	 */
	private void refreshFromTable(){	
		// Rebuilds the from table from a fresh clone of fromSynchronizers. Along the way it counts
		// the existing-goods and existing-customer jobs as they newly end.
		Vector<Object> fromDatas = new Vector<Object>();
		// 开始/结束按钮改了同步器状态后也从当前的同步器重新拷贝，表格才显示新的状态
		this.copyFromSynchronizers = deepcopy(this.fromSynchronizers);
		//如果没有同步器直接返回
		if(!copyFromSynchronizedsIsNotEmpty()){
			return;
		}
		for(Synchronizer synchronizer : this.copyFromSynchronizers){
			Vector<Object> data = synchronizer.synchronizedData();
			
			// The end check needs at least three values (status, name and description). Shorter or
			// null rows skip it but are still added to the table.
			if(data != null && data.size() > 2){
				
				String jobName = (String) data.get(1);
				String description = (String) data.get(2);
				
				// An existing-goods job counts once toward the goods button each time its
				// description comes to start with "同步结束" (the table did not show that yet).
				if(jobName.equals("同步已存在商品")&&description.startsWith("同步结束")&&!endShown(fromTable, jobName)){
					this.syncGoodsEndCount ++;
					this.enableSyncGoodsButton();
				}
				
				// The existing-customer job is the one count that the from table adds toward the
				// customer button. The other two come from refreshToTable.
				if(jobName.equals("同步已存在客户信息")&&description.startsWith("同步结束")&&!endShown(fromTable, jobName)){
					this.syncCustomerEndCount ++;
					this.enableSyncCustomerButton();
				}
				
			}
			fromDatas.add(data);
		}
		initFromTable(fromDatas);
	}
	
	/**
	 * Reports whether the latest from snapshot has any synchronizer.
	 */
	private boolean copyFromSynchronizedsIsNotEmpty(){
		if(this.copyFromSynchronizers.size() != 0)
			return true;
		else
			return false;
	}
	
	/**
	 * 刷新To表格数据
	 */
	private void refreshToTable(){
		// Mirrors refreshFromTable for the to direction. This table adds up to two goods ends
		// (goods and modified goods) and two customer ends, and the from table adds one of each.
		Vector<Object> datas = new Vector<Object>();
		this.copyToSynchronizers = deepcopy(this.toSynchronizers);
		//如果没有同步器直接返回
		if(!copyToSynchronizedsIsNotEmpty()){
			return;
		}
		for(Synchronizer synchronizer : this.copyToSynchronizers){
			Vector<Object> data = synchronizer.synchronizedData();
			if(data != null && data.size() > 2){
				String jobName = (String) data.get(1);
				String description = (String) data.get(2);
				// endShown is checked against the table before it is rebuilt, so an end counts
				// only on the refresh where it first appears. If refresh 1 sees "同步结束" while the
				// row shows something else, the count goes up by 1. On refresh 2 the row already
				// shows it, so nothing is added.
				if((jobName.equals("同步商品")||jobName.equals("同步修改商品"))&&description.startsWith("同步结束")&&!endShown(toTable, jobName)){
					this.syncGoodsEndCount ++;
					this.enableSyncGoodsButton();
				}
				
				if((jobName.equals("同步客户")||jobName.equals("同步修改客户"))&&description.startsWith("同步结束")&&!endShown(toTable, jobName)){
					this.syncCustomerEndCount ++;
					this.enableSyncCustomerButton();
				}
				
			}
			datas.add(data);
		}
		initToTable(datas);
	}
	
	/**
	 * 表格里这个任务的行是否已经显示“同步结束”，每次结束只在第一次显示时计数
	 */
	private boolean endShown(JTable table, String jobName){
		for(int i=0;i<table.getRowCount();i++){
			if(jobName.equals(table.getValueAt(i, 1))&&String.valueOf(table.getValueAt(i, 2)).startsWith("同步结束")){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * The goods total of 3 is one existing-goods end plus one goods end plus one modified-goods
	 * end. If an end is counted again and the total passes 3, the button stays off until the next
	 * click resets the count.
	 */
	private void enableSyncGoodsButton(){
		if(this.syncGoodsEndCount == 3){
			this.syncGoods.setEnabled(true);
			this.syncGoods.setText("同步商品");
		}
	}
	
	/**
	 * Uses the same rule as the goods button. It needs the existing-customer, customer and
	 * modified-customer ends, which make exactly 3.
	 */
	private void enableSyncCustomerButton(){
		if(this.syncCustomerEndCount == 3){
			this.syncCustomer.setEnabled(true);
			this.syncCustomer.setText("同步客户");
		}
	}

	/**
	 * Called from the export worker thread once the export has returned.
	 */
	private void enableErrorButton(){
		
		this.exportError.setEnabled(true);
		this.exportError.setText("导出错误日志");
	}
	
	/**
	 * 判断同步器集合是否存在
	 * @return
	 */
	private boolean copyToSynchronizedsIsNotEmpty(){
		if(this.copyToSynchronizers.size() != 0)
			return true;
		else
			return false;
	}
	
	/**
	 * 刷新console表格数据
	 */
	private void refreshConsole(Object object){
		
		
		if(!(object instanceof Synchronizer)){
			return;
		}
		Synchronizer synchronizer = (Synchronizer) object;
			//如果每个线程同步器初始都没记录，那么每次更新都需要将新的update消息加入到两个同步器集合中，才会在控制台把消息显示出来
			//每次初始化都需要把同步器从新放入到copyTo同步器中和copyFrom同步器，并让toTable更新
		if(this.copyToConsoleSynchronizers != null && this.copyToConsoleSynchronizers.size() > 0){
			this.copyToConsoleSynchronizers.clear();
		}
		if(this.copyFromConsoleSynchronizers != null && this.copyFromConsoleSynchronizers.size() > 0){
			this.copyFromConsoleSynchronizers.clear();
		}
		if(synchronizer.isTo()){
			synchronized (this.copyToConsoleSynchronizers) {
				copyToConsoleSynchronizers.add(synchronizer);
			}
		}
		else{
			synchronized (this.copyFromConsoleSynchronizers) {
				copyFromConsoleSynchronizers.add(synchronizer);
			}
		}
		if(this.copyToConsoleSynchronizers.size() != 0)
			this.appendToSynchronizedsToConsole();
		
		if(this.copyFromConsoleSynchronizers.size() != 0)
			this.appendFromSynchronizedsToConsole();
	}
	
	/**
	 * 让to同步器记录并显示在控制台上
	 */
	private void  appendToSynchronizedsToConsole(){
			for(Synchronizer synchronizer : this.copyToConsoleSynchronizers){
				Vector<Object> syncData = synchronizer.synchronizedData();
				console.append(formatConsoleContent(syncData));
			}
	}
	
	/**
	 * 让from同步器记录并显示在控制台上
	 */
	private void appendFromSynchronizedsToConsole(){
			for(Synchronizer synchronizer : this.copyFromConsoleSynchronizers){
				Vector<Object> syncData = synchronizer.synchronizedData();
				console.append(formatConsoleContent(syncData));
			}
	}
	/**
	 * Adds the current time in yyyy-MM-dd HH:mm:ss form, a colon, the Vector's toString and a
	 * newline. A row [false, jobA, desc, 50] becomes "<time>:[false, jobA, desc, 50]".
	 */
	private String formatConsoleContent(Vector<Object> data){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String now = sdf.format(new Date());
		return now+":"+data.toString()+"\n";
	}

	@Override
	public void update(Object object) {
		
		if(!(object instanceof Synchronizer)){
			return;
		}
		Synchronizer synchronizer= (Synchronizer) object;
		if(synchronizer.isTo()){
			synchronized (this.toSynchronizers) {
				this.toSynchronizers.add(synchronizer);
			}
		}else{
			synchronized (this.fromSynchronizers) {
				this.fromSynchronizers.add(synchronizer);
			}
		}
		
		// These snapshots are replaced right away, because refreshToTable and refreshFromTable
		// each take their own copies.
		this.copyToSynchronizers = deepcopy(this.toSynchronizers);
		this.copyFromSynchronizers = deepcopy(this.fromSynchronizers);
		
		
		//刷新界面
		this.refreshToAndFromTable();
		//刷新控制台内容
		this.refreshConsole(object);
	}
	
	/**
	 * 深度拷贝同步器集合，导致两个集合中的同步器在内存不会重叠
	 * @return
	 */
	public Set<Synchronizer>  deepcopy(Set<Synchronizer> source){
		synchronized (source) {
			// The copy keeps the insertion order of the live LinkedHashSet, so rows keep their
			// places when the start and stop handlers refresh the table between rows. The lock on
			// source keeps update from adding to it
			// mid-iteration.
			Set<Synchronizer> deepcopy = new LinkedHashSet<Synchronizer>(source.size());
			Iterator<Synchronizer> iterator = source.iterator();
			while(iterator.hasNext()){
				deepcopy.add(iterator.next().clone());
			}
			return deepcopy;
		}	
	}
	
	/**
	 * 打开窗口
	 */
	public void openFrame(){
		// Extended state 0 is NORMAL, which brings the frame back from minimized. The frame is
		// also set always on top.
		setVisible(true);
		setAlwaysOnTop(true);
		setExtendedState(0);
	}
	
	/**
	 * 最小化窗口
	 */
	public void minimizeFrame(){
		// The frame is minimized and then hidden, so only the tray icon can bring it back.
		setExtendedState(JFrame.ICONIFIED);
		setVisible(false);
	}
	
	/**
	 * 调出退出窗口
	 */
	public void openExitWindow(){
		// Hands this frame to a new exit dialog each time the window's close box is used.
		ExitSettingWindow exitSettingWindow = new ExitSettingWindow();
		exitSettingWindow.initUI(this);
	}
	
	/**
	 * 退出窗口
	 */
	public void disposeWindow(){
		// Disposes of the frame and ends the JVM with status 0, stopping every job thread along
		// with it.
		this.dispose();
		System.exit(0);
	}
	
	/**
	 * 最小化窗口设置
	 */
	public  void minimizeWindowSetting(){
		// The popup menu's OPEN item calls openFrame and EXIT calls disposeWindow. The icon is
		// added only when SystemTray is supported. If adding it fails, the stack trace is printed
		// and the program goes on without a tray icon.
		pop = new PopupMenu();
		open = new MenuItem("OPEN       ");
		open.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				openFrame();
			}
		});
		close = new MenuItem("EXIT       ");
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				disposeWindow();
			}
		});
		pop.add(open);
		pop.add(close);
		if (SystemTray.isSupported()) {
			SystemTray tray = SystemTray.getSystemTray();			
			Image icon = this.getToolkit().getImage(this.getClass().getResource("/images/smallLogo.png"));
			trayicon = new TrayIcon(icon, "易订货ERP对接程序", pop);	
			trayicon.addMouseListener(new MouseListener(){

				public void mouseClicked(MouseEvent e) {
					if (e.getClickCount() == 2) {
						// A double click switches state: if the frame is minimized it is opened
						// again, and otherwise it is minimized but stays visible.
						if(getExtendedState()==JFrame.ICONIFIED) {
							openFrame();
						} else {
							setExtendedState(JFrame.ICONIFIED);
						}
					}
				}
				public void mouseEntered(MouseEvent e) {
				}
				public void mouseExited(MouseEvent e) {
				}
				public void mousePressed(MouseEvent e) {
				}
				public void mouseReleased(MouseEvent e) {
				}	
			});
			try {
				tray.add(trayicon);
			} catch (AWTException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Shows a modal error dialog with no parent and ends the JVM once the user closes it.
	 */
	public void illegalLicence(){
		JOptionPane.showMessageDialog(null, "授权认证失败！", "授权认证", JOptionPane.ERROR_MESSAGE);
		System.exit(0);
	}

}
