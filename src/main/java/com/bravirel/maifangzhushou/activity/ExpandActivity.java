/*
 * Shows one of three fixed guides as a list whose rows slide open to show detail text: the
 * purchase steps, the handover checks for a resale home, or the inspection checks for a new home.
 * onCreate reads the "page" intent extra into pageIndex. initPageData then picks the matching
 * string table, sets the title and copies each row into pageData as a Data object. ExpandAdapter
 * serves pageData through SlideExpandableListAdapter, whose expand and collapse callbacks swap
 * each row's arrow icon. pageData is filled before the adapter is set, so the list sees the full
 * row count on its first layout.
 */
package com.bravirel.maifangzhushou.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravirel.maifangzhushou.R;
import com.bravirel.maifangzhushou.base.RongActivity;
import com.bravirel.maifangzhushou.common.Util;
import com.bravirel.maifangzhushou.ui.expandable.AbstractSlideExpandableListAdapter;
import com.bravirel.maifangzhushou.ui.expandable.SlideExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ExpandActivity extends RongActivity {
	ListView mListView;
	ExpandAdapter mAdapter;
	SlideExpandableListAdapter mSlideExpandableListAdapter;
	/**
	 * Picks the table in initPageData: 0 gives mflc, 1 gives ershou and 2 gives xinfang.
	 */
	Integer pageIndex = 0;
	public List<Data> pageData = new ArrayList<Data>();
	/**
	 * Each row is {title, description, jump}, and initPageData reads the three entries by index
	 * into a Data object. This table has 12 rows.
	 */
	public String[][] mflc = new String[][] { { "1.检查自己是否有买房资格",
			"很多城市有限购政策建议在买房前进行资格自查", "" },
			{ "2.根据收支情况判断能买多少钱的房", "测试自己的月供能力能买多大的房，贷多少钱？", "" },
			{ "3.看房选房", "寻找房源，在合适的房产之间对比选择，最终选定理想房产", "" },

			{ "4.签订买卖合同，付定金、中介费",
					"买卖双方、中介共同签署买卖合同，确认房价、各项事务办结时间、违约责任等，支付购房定金及中介费。新房直接跟开发商签署即可。\n\n大约时间花费：0.5个工作日",
					"" },

			{ "5.提交资质审核",
					"部分限购城市需要先审核资质，以北京为例，需向当地建委提交身份证、户口本、购房申请表，外地户口还需要纳税证明或社保号，暂住证原件复印件等。\n\n大约时间花费：3-10个工作日",
					"" },
			{ "6.网签",
					"网签就是交易双方签订合同后，到房地产相关部门进行备案，并公布在网上。资格审核通过后即可办理，一般在当地建委办理，买卖双方都需要到场。网签价直接跟贷款额度、所交税费有关，需要慎重确定\n\n大约时间花费：0.5个工作日",
					"" },

			{ "7.提交公积金、按揭贷款申请",
					"网签之后便可以去公积金管理中心、银行办理贷款申请了（初审），需要买卖双方均到场并提交材料。\n\n大约时间花费：15个工作日",
					"" },

			{ "8.房产评估",
					"申请公积金、贷款之后，相应机构会指定评估公司对房产价值进行评估。一般提前3天左右预约，3~7个工作日可以出结果\n特别提醒：尽量催促办理，常出现出了结果评估公司迟迟不通知的情况\n\n大约时间花费：3-7个工作日",
					"" },

			{ "9.签订贷款合同",
					"当贷款审批通过后，相关机构会通知买方去公积金管理中心或银行当面签署贷款合同。贷款人、共同贷款人都需携带有效证件到场。拿到批贷函之后买卖双方可以办理过户。\n\n大约时间花费：0.5个工作日",
					"" },

			{ "10.缴税过户",
					"买卖双方携带相应材料去当地房地产交易中心缴纳税费（通常只刷卡），凭交税单据进行房产过户。\n至此房产就已转到你的名下。之前若首付款已交监管账户，此时可以给卖家解冻了。\n\n大约时间花费：1个工作日",
					"" },

			{ "11.办理抵押、担保",
					"过户拿到房本后将房本交给相关银行（办担保交给担保中心），去房产交易中心办理抵押登记（部分地区过户3天以上才能办理抵押）\n\n大约时间花费：5-10个工作日",
					"" },

			{ "12.银行放款",
					"放款时间通常跟政策相关，有时很快几天就能放款，有时要好几个月。建议在买卖合同中不要将尾款缴付时间定死\n\n大约时间花费：N个工作日",
					"" } };
	/**
	 * Same three-column layout as mflc, with 9 rows.
	 */
	public String[][] ershou = new String[][] {
			{
					"户口",
					"去房子所在地派出所户籍科查询卖家户口是否迁出，是否有多户落在房子上，提供房屋地址就可以。给警察说明情况，买房担心户口问题，窗口人员一般都会告诉你的。即使对于不落户的买家，这一点也至关重要，避免今后出现纠纷。",
					"" },
			{
					"物业费",
					"不能光听卖家或者中介说交了，一定要自己去确认，曾经有卖家长期拖欠物业费，过户后拖欠费用全落在不知情的新房主头上。直接去物业问，或电话物业，同时在物业做一个新房主登记即可",
					"" }, { "取暖费", "跟物业费交割一样，直接去物业查询、交割，确定原房主已缴清，如果有拖欠，及时跟原房主协商解决。", "" },
			{
					"水费",
					"多数城市可以打电话查询，查询得到房屋所在地水站管理电话，然后打此电话，提供房屋地址，就可以查到欠费情况，建议拿到房本后进行过户，过户一般只要新房主拿房本、身份证即可办理。",
					"" },
			{
					"电费",
					"一般都是预付费的电卡，不会存在欠费问题，建议去供电部门进行过户，否则原则上电的使用权还属于原业主，单据打印出来抬头不是本人姓名也可能影响到你自己的报销（一些单位能补助电费）",
					"" },
			{
					"燃气费",
					"1、燃气卡 \n一般情况下让原房主交出即可，不需要更名，但不过户打印出来的发票姓名会是原业主；如果原房主丢失卡，找到房屋所在地燃气管理站电话，告知房屋住址，得到燃气营业厅地址，带房本复印件和身份证复印件，去窗口领取燃气CPU卡表用户登记表，拿着表去相应银行办理新卡。\n2、抄字表\n根据房屋地址得到房屋所在地燃气管理站电话，接通电话后继续告知房屋住址，查询欠费情况；\n北京燃气服务电话：96777，上海燃气服务电话：962777，广州燃气服务电话：96833，深圳燃气服务电话：0755-25199999",
					"" },
			{ "电话", "拨打各个运营商客服电话就可以查欠费情况，目前很多固话跟宽带是绑定的，所以电话部分的交割视具体情况而定。", "" },
			{ "有线电视", "拨打服务商电话，查询是否欠费及最后一次交费日期，需要补齐之前的欠费后方可进行过户；北京歌华在线：96196，上海东方有线：96877，广州有线：96956，杭州华数在线：96371",
					"" },
			{
					"钥匙、门禁卡",
					"这一部分涉及安全，主要包括门禁卡、入户门钥匙、房内各房间钥匙、信箱钥匙、家具抽屉钥匙等，如果有必要，房产交割之后新业主可以统一换锁，消除安全隐患。",
					"" } };
	/**
	 * Same three-column layout as mflc, with 11 rows.
	 */
	public String[][] xinfang = new String[][] {
			{
					"楼面、墙面是否平整",
					"想查看楼地面是否平整，只需要要用长尺(或者带有水平的专用直尺)紧贴墙面或者地面，检查是否平整，同时观察是否有划痕裂纹，墙面是否有爆点(爆点：生石灰在发成熟石灰时因搅拌不匀未发好，抹在墙上就会形成爆点，用铁器敲打“爆点”时，就会发现大面积的疏松、脱落等质量问题。此外，通过在房顶上用细绳栓上一重物，贴墙放下至墙脚，从四周检查墙面倾斜度也能达到目的。",
					"" },
			{ "墙面是否有裂痕", "检查墙面是否平整的同时，还需要看墙面是否有裂痕(常见的四大裂痕：强度裂缝、沉降裂缝、温度裂缝、变形裂缝)、是否有外漏的铁丝网、钢筋。如果在验房时发现以上的墙面问题，可以督促开发商帮忙修补后再签字。",
					"" },
			{
					"门窗安装轨道是否顺畅",
					"在门窗检查方面，最主要的就是检查门窗的轨道是否顺畅。特别是频繁开窗的亲们，一定要注意能否关严实。否则会有风进入房内，特别是在寒冷的北方，那么在冬天你们就惨了。如果能在在验房时发现这些问题，开发商会很快就修理好了。如果你已经签了字，他们的办事效率就是龟速了。\n第二个方面，就是在检查新房的门窗玻璃是否有破损，确保窗边与混凝土接口有无缝隙。窗框是否有变形，窗台下面有无水渍？如有则可能是窗户漏水。一旦发现异常，抓紧找开发商解决，特别是各个房间的门窗都要仔细检查好，避免后续不必要的破财。",
					"" },
			{
					"进户门是否有磕碰和刷漆",
					"需要仔细检查进户门是否有磕碰和刷漆，从严格意义上讲，门身内、外、顶面是必须要刷油漆。门的间隙不要太大，门的开合无特别的声音，门的四边要紧贴门框，门锁的一边间隙不能太大，同时也不要忘记了试锁，主要是看钥匙是否好用，以及门锁是否安装的坚固。其他很重要的一点是，门的隔音效果要好，以及密封程度。",
					"" },
			{
					"层高不能低于2.8米",
					"作为楼房的建筑高度规定一般在2.8米，实际高度不能低于2.6米，层高3米的实际高度不能低于2.75米，但是住宅层高一般不能低于2.8米。",
					"" },
			{ "给水是否配套齐全", "在检查给水方面的注意事项，主要是看房间的各个水管的龙头是否有水的供给，给水是否顺畅，水压有无异常，是否配套齐全，(包括楼道里的管道井中的水龙头)。",
					"" },
			{ "排水是否正常", "有了给水后，剩下的一大问题就是排水问题的解决。验收排水的位置主要是在台盆、马桶、浴缸，和卫生间、厨房、阳台地漏等(应听到咕噜噜的声音和表面无积水)。合格的地面不应有积水存在，因地漏是最低处,但毛坯房地漏周围留出了一定的后期铺装地面的高度。尽可能让水流大、急，最好亲自试一下排水速度。",
					"" },
			{
					"电气是否与买的数量一致",
					"电气方面的检查首先是要检查电卡、水卡中的水量、电量是否与买的数量一致，如果不一致应在签字前及时提出。",
					"" },
			{ "预留洞是否合理", "首先要查看客厅，南、北卧室的空调机位和孔洞。在检查空调孔时，一定要看是否里高外低。如果是外面高里面低，下雨的时候雨水就会灌进来，这可是比较麻烦的事，尤其是空调孔开在北面的，灌水非常严重。如果发现这个问题，坚决要求开发商把原来的口子堵上，并重新打孔。",
					"" },
			{
					"强电、弱电检查",
					"在检查强电弱电的时候，主要是看电闸及电表其是否能控制室内的灯具及室内各插座，检查开关、插座的牢固程度。检查强电弱电垂直距离是否超过一米，否则日后会影响电视的收看效果。(这个很重要哦)，用电笔/小灯泡测量各个强弱电是否畅通。\n通过拉闸后户内是否完全断电，户内有分闸的，也同样分别检查。就可以知道电闸及电表其是否能完全控制室内电源，对于插座，一定要是保险插座(距离地面30厘米高的插座都必须带保险装置)，卫生间内的电源插座应是防潮插座并有防溅措施，卫生间的照明灯座必须是磁口安全灯座，洗手盆的上方不应有插座。",
					"" },
			{
					"公共配套设施检查",
					"这一块根据物业实际情况会有不同，一般包括：\n(1)打开电话、电视的线路接口，用力拉一拉，看是否虚设。\n(2)电话线、闭路电视线、宽带是否畅通到位。\n(3)CCTV监控系统、楼宇可视对讲系统、家庭安全防范报警系统。\n(4)周边防范管理系统、离线式智能巡更系统、背景音响及广播系统。",
					"" } };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_expand_listview);
		
		// When the intent has no "page" extra, the value is 0, which shows the purchase-steps
		// table.
		pageIndex = getIntent().getIntExtra("page", 0);
		
		// Must come after setContentView, because it looks up R.id.title_word in the inflated
		// layout.
		initPageData();

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mListView = (ListView) findViewById(R.id.expand_listview);

		mAdapter = new ExpandAdapter();
		// The wrapper is given the IDs of the toggle button and of the expandable area inside each
		// row view that ExpandAdapter supplies.
		mSlideExpandableListAdapter = new SlideExpandableListAdapter(mAdapter,
				R.id.expandable_toggle_button, R.id.expandable);
		mSlideExpandableListAdapter
				.setItemExpandCollapseListener(new AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener() {

					// Fetches the row from ExpandAdapter's cache by position and sets its arrow
					// icon to icon_top. It does not use the itemView argument.
					@Override
					public void onExpand(View itemView, int position) {
						((ImageView) mAdapter.getItemView(position)
								.findViewById(R.id.expand_listview_icon))
								.setImageResource(R.drawable.icon_top);
					}

					// Mirror of onExpand: restores icon_bottom on the cached row for that
					// position.
					@Override
					public void onCollapse(View itemView, int position) {
						((ImageView) mAdapter.getItemView(position)
								.findViewById(R.id.expand_listview_icon))
								.setImageResource(R.drawable.icon_bottom);
					}
				});
		mListView.setAdapter(mSlideExpandableListAdapter);
	}

	public void initPageData() {
		String[][] tmp = null;
		TextView titleTextView = (TextView) findViewById(R.id.title_word);
		// Each case fills tmp and sets the header text that goes with it.
		switch (pageIndex) {
		case 0:
			tmp = mflc;
			titleTextView.setText("买房流程说明");
			break;
		case 1:
			tmp = ershou;
			titleTextView.setText("二手房房产交割");
			break;
		case 2:
			tmp = xinfang;
			titleTextView.setText("新房房产交割");
			break;
		}
		// Appends rows without clearing pageData, and onCreate calls this once. For example,
		// pageIndex 1 picks ershou, so 9 Data objects are added and getCount returns 9.
		int len = tmp.length;
		for (int i = 0; i < len; i++) {
			pageData.add(new Data(tmp[i][0], tmp[i][1], tmp[i][2]));
		}
	}

	/**
	 * One list row. title fills R.id.text, desc fills R.id.desc, and jump holds the third table
	 * column.
	 */
	public class Data {
		public String title;
		public String desc; // 内容描述
		public String jump; // 跳转地址

		public Data(String title, String desc, String jump) {
			this.title = title;
			this.desc = desc;
			this.jump = jump;
		}
	}

	public class ExpandAdapter extends BaseAdapter {
		/**
		 * Holds the inflated row view for each position. Once stored, an entry is never replaced,
		 * so each position is inflated at most once while this adapter lives.
		 */
		SparseArray<View> mView = new SparseArray<View>();

		@Override
		public int getCount() {
			return pageData.size();
		}

		@Override
		public Object getItem(int position) {
			return pageData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row IDs are positions, which is consistent because pageData is not reordered after
			// initPageData.
			return position;
		}

		/**
		 * Returns the cached row, or null if getView has not yet built a view for that position.
		 */
		public View getItemView(int position) {
			return mView.get(position);
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			View layout;
			if (null != mView.get(position)) {
				layout = mView.get(position);
			} else {
				// Inflates with a null parent and uses Util.application as the Context.
				layout = LayoutInflater.from(Util.application).inflate(
						R.layout.expand_listview_item, null);
				TextView title = (TextView) layout.findViewById(R.id.text);
				TextView desc = (TextView) layout.findViewById(R.id.desc);
				// Text is set only when the row is first built. Later calls return the cached view
				// with its text already in place.
				title.setText(pageData.get(position).title);
				desc.setText(pageData.get(position).desc);

				// At this point the position has no cached view, so the new layout is stored and
				// getItemView can return it from then on.
				if (null == mView.get(position)) {
					mView.put(position, layout);
				}

			}

			return layout;
		}
	}
}
