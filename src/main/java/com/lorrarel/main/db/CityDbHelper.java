/*
 * Builds and reads a one-table SQLite store of place names. onCreate creates the region table and
 * copies REGIONS into it in one transaction, and the three getters run filtered queries through
 * query, which returns names ordered by their sort column. Every row links to its parent by the
 * parent's name, not by id, and provinces have no parent. MUNICIPALITIES decides whether a
 * province's children are stored as cities or as districts. Changing REGIONS reaches existing
 * installs only through a higher DATABASE_VERSION, which makes onUpgrade drop and refill the
 * table.
 */
package com.lorrarel.main.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The regions the city pickers offer (city.db): the provinces, their cities, and for the four
 * municipalities their districts. The table is filled once, when the database is created.
 */
public class CityDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "city.db";
    /**
     * SQLiteOpenHelper runs onCreate only for a new file, so an install that already has city.db
     * keeps its old rows until this number rises and onUpgrade runs.
     */
    public static final int DATABASE_VERSION = 1;

    private static final String TABLE_REGION = "region";
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_PARENT = "parent";
    /** 0 province, 1 city, 2 district. */
    private static final String COLUMN_LEVEL = "level";
    /**
     * Holds the position within the parent's row of REGIONS and is the ORDER BY of every query, so
     * names come back in table order.
     */
    private static final String COLUMN_SORT = "sort";

    private static final int LEVEL_PROVINCE = 0;
    private static final int LEVEL_CITY = 1;
    private static final int LEVEL_DISTRICT = 2;

    /** Each row: the province, then its cities (for a municipality, its districts). */
    private static final String[][] REGIONS = {
            {"北京", "东城区", "西城区", "朝阳区", "丰台区", "石景山区", "海淀区", "门头沟区", "房山区", "通州区", "顺义区", "昌平区", "大兴区", "怀柔区", "平谷区", "密云区", "延庆区"},
            {"天津", "和平区", "河东区", "河西区", "南开区", "河北区", "红桥区", "东丽区", "西青区", "津南区", "北辰区", "武清区", "宝坻区", "滨海新区", "宁河区", "静海区", "蓟州区"},
            {"河北", "石家庄", "唐山", "秦皇岛", "邯郸", "邢台", "保定", "张家口", "承德", "沧州", "廊坊", "衡水"},
            {"山西", "太原", "大同", "阳泉", "长治", "晋城", "朔州", "晋中", "运城", "忻州", "临汾", "吕梁"},
            {"内蒙古", "呼和浩特", "包头", "乌海", "赤峰", "通辽", "鄂尔多斯", "呼伦贝尔", "巴彦淖尔", "乌兰察布", "兴安盟", "锡林郭勒盟", "阿拉善盟"},
            {"辽宁", "沈阳", "大连", "鞍山", "抚顺", "本溪", "丹东", "锦州", "营口", "阜新", "辽阳", "盘锦", "铁岭", "朝阳", "葫芦岛"},
            {"吉林", "长春", "吉林", "四平", "辽源", "通化", "白山", "松原", "白城", "延边"},
            {"黑龙江", "哈尔滨", "齐齐哈尔", "鸡西", "鹤岗", "双鸭山", "大庆", "伊春", "佳木斯", "七台河", "牡丹江", "黑河", "绥化", "大兴安岭"},
            {"上海", "黄浦区", "徐汇区", "长宁区", "静安区", "普陀区", "虹口区", "杨浦区", "闵行区", "宝山区", "嘉定区", "浦东新区", "金山区", "松江区", "青浦区", "奉贤区", "崇明区"},
            {"江苏", "南京", "无锡", "徐州", "常州", "苏州", "南通", "连云港", "淮安", "盐城", "扬州", "镇江", "泰州", "宿迁"},
            {"浙江", "杭州", "宁波", "温州", "嘉兴", "湖州", "绍兴", "金华", "衢州", "舟山", "台州", "丽水"},
            {"安徽", "合肥", "芜湖", "蚌埠", "淮南", "马鞍山", "淮北", "铜陵", "安庆", "黄山", "滁州", "阜阳", "宿州", "六安", "亳州", "池州", "宣城"},
            {"福建", "福州", "厦门", "莆田", "三明", "泉州", "漳州", "南平", "龙岩", "宁德"},
            {"江西", "南昌", "景德镇", "萍乡", "九江", "新余", "鹰潭", "赣州", "吉安", "宜春", "抚州", "上饶"},
            {"山东", "济南", "青岛", "淄博", "枣庄", "东营", "烟台", "潍坊", "济宁", "泰安", "威海", "日照", "临沂", "德州", "聊城", "滨州", "菏泽"},
            {"河南", "郑州", "开封", "洛阳", "平顶山", "安阳", "鹤壁", "新乡", "焦作", "濮阳", "许昌", "漯河", "三门峡", "南阳", "商丘", "信阳", "周口", "驻马店", "济源"},
            {"湖北", "武汉", "黄石", "十堰", "宜昌", "襄阳", "鄂州", "荆门", "孝感", "荆州", "黄冈", "咸宁", "随州", "恩施"},
            {"湖南", "长沙", "株洲", "湘潭", "衡阳", "邵阳", "岳阳", "常德", "张家界", "益阳", "郴州", "永州", "怀化", "娄底", "湘西"},
            {"广东", "广州", "韶关", "深圳", "珠海", "汕头", "佛山", "江门", "湛江", "茂名", "肇庆", "惠州", "梅州", "汕尾", "河源", "阳江", "清远", "东莞", "中山", "潮州", "揭阳", "云浮"},
            {"广西", "南宁", "柳州", "桂林", "梧州", "北海", "防城港", "钦州", "贵港", "玉林", "百色", "贺州", "河池", "来宾", "崇左"},
            {"海南", "海口", "三亚", "三沙", "儋州"},
            {"重庆", "万州区", "涪陵区", "渝中区", "大渡口区", "江北区", "沙坪坝区", "九龙坡区", "南岸区", "北碚区", "綦江区", "大足区", "渝北区", "巴南区", "黔江区", "长寿区", "江津区", "合川区", "永川区", "南川区", "璧山区", "铜梁区", "潼南区", "荣昌区", "开州区", "梁平区", "武隆区"},
            {"四川", "成都", "自贡", "攀枝花", "泸州", "德阳", "绵阳", "广元", "遂宁", "内江", "乐山", "南充", "眉山", "宜宾", "广安", "达州", "雅安", "巴中", "资阳", "阿坝", "甘孜", "凉山"},
            {"贵州", "贵阳", "六盘水", "遵义", "安顺", "毕节", "铜仁", "黔西南", "黔东南", "黔南"},
            {"云南", "昆明", "曲靖", "玉溪", "保山", "昭通", "丽江", "普洱", "临沧", "楚雄", "红河", "文山", "西双版纳", "大理", "德宏", "怒江", "迪庆"},
            {"西藏", "拉萨", "日喀则", "昌都", "林芝", "山南", "那曲", "阿里"},
            {"陕西", "西安", "铜川", "宝鸡", "咸阳", "渭南", "延安", "汉中", "榆林", "安康", "商洛"},
            {"甘肃", "兰州", "嘉峪关", "金昌", "白银", "天水", "武威", "张掖", "平凉", "酒泉", "庆阳", "定西", "陇南", "临夏", "甘南"},
            {"青海", "西宁", "海东", "海北", "黄南", "海南", "果洛", "玉树", "海西"},
            {"宁夏", "银川", "石嘴山", "吴忠", "固原", "中卫"},
            {"新疆", "乌鲁木齐", "克拉玛依", "吐鲁番", "哈密", "昌吉", "博尔塔拉", "巴音郭楞", "阿克苏", "克孜勒苏", "喀什", "和田", "伊犁", "塔城", "阿勒泰"},
            {"台湾", "台北", "新北", "桃园", "台中", "台南", "高雄"},
            {"香港", "香港"},
            {"澳门", "澳门"},
    };

    /**
     * Matched by exact string against the first entry of each REGIONS row; a province named here
     * stores its children at LEVEL_DISTRICT instead of LEVEL_CITY.
     */
    private static final String[] MUNICIPALITIES = {"北京", "天津", "上海", "重庆"};

    public CityDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets this run after onUpgrade's DROP as well as on a fresh file. The only
        // key is the autoincrement _id, so names may repeat, such as the province 吉林 and its city
        // 吉林, and lookups go by level and parent.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_REGION + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_NAME + " TEXT, " + COLUMN_PARENT + " TEXT, "
                + COLUMN_LEVEL + " INTEGER, " + COLUMN_SORT + " INTEGER)");
        // All inserts share one transaction, so they are written together; an exception before
        // setTransactionSuccessful makes endTransaction roll them back.
        db.beginTransaction();
        try {
            for (int p = 0; p < REGIONS.length; p++) {
                String province = REGIONS[p][0];
                // A province's sort is its row index p, so provinces come back in REGIONS order
                // starting at 0.
                insert(db, province, null, LEVEL_PROVINCE, p);
                int level = isMunicipality(province) ? LEVEL_DISTRICT : LEVEL_CITY;
                // c starts at 1 to skip the province name; for row 2 (河北) the first child 石家庄 is
                // stored with parent 河北, level 1 and sort 1.
                for (int c = 1; c < REGIONS[p].length; c++) {
                    insert(db, REGIONS[p][c], province, level, c);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A null parent is stored as SQL NULL, which no "parent = ?" filter matches.
     */
    private static void insert(SQLiteDatabase db, String name, String parent, int level, int sort) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_PARENT, parent);
        values.put(COLUMN_LEVEL, level);
        values.put(COLUMN_SORT, sort);
        db.insert(TABLE_REGION, null, values);
    }

    private static boolean isMunicipality(String province) {
        for (String m : MUNICIPALITIES) {
            if (m.equals(province)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every row and rebuilds the whole list from REGIONS.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REGION);
        onCreate(db);
    }

    public ArrayList<String> getProvinces() {
        return query(COLUMN_LEVEL + " = ?", new String[]{String.valueOf(LEVEL_PROVINCE)});
    }

    /**
     * Only level 1 rows match, so a municipality gives an empty list here and needs getDistricts.
     * A null province becomes "", which matches no row: every child has a non-empty parent and
     * provinces have NULL.
     */
    public ArrayList<String> getCities(String province) {
        return query(COLUMN_LEVEL + " = ? AND " + COLUMN_PARENT + " = ?",
                new String[]{String.valueOf(LEVEL_CITY), province == null ? "" : province});
    }

    /**
     * The districts of a municipality (北京, 天津, 上海, 重庆).
     */
    public ArrayList<String> getDistricts(String municipality) {
        // Any other province gives an empty list, since only the four municipalities have level 2
        // rows.
        return query(COLUMN_LEVEL + " = ? AND " + COLUMN_PARENT + " = ?",
                new String[]{String.valueOf(LEVEL_DISTRICT), municipality == null ? "" : municipality});
    }

    private ArrayList<String> query(String selection, String[] args) {
        ArrayList<String> names = new ArrayList<>();
        // Reads only the name column, sorted by sort; try-with-resources closes the cursor, while
        // the database from getReadableDatabase stays open in the helper.
        try (Cursor cursor = getReadableDatabase().query(TABLE_REGION, new String[]{COLUMN_NAME},
                selection, args, null, null, COLUMN_SORT)) {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        }
        return names;
    }
}
