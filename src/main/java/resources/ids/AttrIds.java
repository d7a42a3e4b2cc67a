/*
 * Holds fixed int arrays of attribute ids, styleable1 to styleable34, and int constants that name
 * positions within them. A caller takes one array and uses a styleableNIndexM constant to read
 * position M of it. The two kinds are linked only by name: each index constant equals the M in its
 * name, so styleable5Index2 is 2 and selects styleable5[2]. Nothing runs here, every member is
 * static, and the class is abstract, so it serves only as a holder.
 */
package resources.ids;

// Attribute arrays (styleableN) and the indices into them (styleableNIndexM).
public abstract class AttrIds {
    /**
     * Index constants for different arrays are declared interleaved, not grouped by array.
     * Declaration order has no effect, because each is a compile-time constant that javac copies
     * into the code that reads it, so changing a value needs callers to be recompiled too.
     */
    public static final int styleable5Index4=4;
    /**
     * styleable18 has nine entries, and every position 0 to 8 is named. styleable18Index0 reads
     * its first entry, 16842927, and styleable18Index8 reads its last, 2130969481.
     */
    public static final int styleable18Index0=0;
    public static final int styleable31Index15=15;
    public static final int styleable5Index5=5;
    public static final int styleable18Index1=1;
    public static final int styleable31Index16=16;
    public static final int styleable18Index2=2;
    /**
     * styleable26 has two entries, so Index0 and Index1 cover it fully.
     */
    public static final int styleable26Index0=0;
    public static final int styleable31Index17=17;
    public static final int styleable18Index3=3;
    public static final int styleable26Index1=1;
    public static final int styleable31Index18=18;
    public static final int styleable18Index4=4;
    public static final int styleable31Index19=19;
    public static final int styleable18Index5=5;
    /**
     * styleable27 has 27 entries but names only positions 1, 2, 5, 6, 10 to 13, 16 to 21, 23, 24
     * and 26, the last of which is its final entry.
     */
    public static final int styleable27Index1=1;
    public static final int styleable31Index20=20;
    /**
     * styleable9 has four entries but no Index0 constant; Index1 to Index3 name the last three, so
     * styleable9Index3 reads 2130969656.
     */
    public static final int styleable9Index1=1;
    public static final int styleable18Index6=6;
    public static final int styleable27Index2=2;
    public static final int styleable31Index21=21;
    public static final int styleable9Index2=2;
    public static final int styleable18Index7=7;
    public static final int styleable27Index5=5;
    public static final int styleable31Index22=22;
    public static final int styleable9Index3=3;
    public static final int styleable18Index8=8;
    public static final int styleable27Index6=6;
    public static final int styleable31Index23=23;
    public static final int styleable27Index10=10;
    public static final int styleable31Index24=24;
    /**
     * styleable10 has four entries, all named by Index0 to Index3.
     */
    public static final int styleable10Index0=0;
    public static final int styleable27Index11=11;
    public static final int styleable31Index25=25;
    public static final int styleable10Index1=1;
    /**
     * styleable20 has two entries, both named.
     */
    public static final int styleable20Index0=0;
    public static final int styleable27Index12=12;
    public static final int styleable31Index26=26;
    public static final int styleable10Index2=2;
    public static final int styleable20Index1=1;
    public static final int styleable27Index13=13;
    public static final int styleable31Index27=27;
    public static final int styleable10Index3=3;
    public static final int styleable27Index16=16;
    public static final int styleable31Index28=28;
    /**
     * styleable21 has six entries, covered by Index0 to Index5.
     */
    public static final int styleable21Index0=0;
    public static final int styleable27Index17=17;
    public static final int styleable31Index29=29;
    /**
     * styleable11 has seven entries, covered by Index0 to Index6.
     */
    public static final int styleable11Index0=0;
    public static final int styleable21Index1=1;
    public static final int styleable27Index18=18;
    public static final int styleable11Index1=1;
    public static final int styleable21Index2=2;
    public static final int styleable27Index19=19;
    public static final int styleable11Index2=2;
    public static final int styleable21Index3=3;
    public static final int styleable27Index20=20;
    /**
     * styleable33 and styleable34 each have three entries, fully covered by their Index0 to Index2
     * constants.
     */
    public static final int styleable33Index0=0;
    public static final int styleable11Index3=3;
    public static final int styleable21Index4=4;
    public static final int styleable27Index21=21;
    public static final int styleable33Index1=1;
    public static final int styleable11Index4=4;
    public static final int styleable21Index5=5;
    public static final int styleable27Index23=23;
    public static final int styleable33Index2=2;
    public static final int styleable11Index5=5;
    public static final int styleable27Index24=24;
    public static final int styleable11Index6=6;
    public static final int styleable22Index0=0;
    public static final int styleable27Index26=26;
    public static final int styleable34Index0=0;
    public static final int styleable22Index1=1;
    public static final int styleable34Index1=1;
    /**
     * styleable12 has 22 entries, ending at index 21. Its constants start at Index1 and skip 0,
     * 16, 17, 20 and 21, so Index19 is the highest named position.
     */
    public static final int styleable12Index1=1;
    public static final int styleable22Index2=2;
    public static final int styleable34Index2=2;
    public static final int styleable12Index2=2;
    public static final int styleable22Index3=3;
    public static final int styleable12Index3=3;
    public static final int styleable22Index4=4;
    /**
     * styleable30 has 16 entries; constants name positions 0 to 5 and 10 to 15, which leaves 6 to
     * 9 unnamed.
     */
    public static final int styleable30Index0=0;
    public static final int styleable12Index4=4;
    public static final int styleable22Index5=5;
    public static final int styleable30Index1=1;
    /**
     * styleable1 has 29 entries, and its named positions are scattered: 0 to 3, 7, 9, 10, 13, 15,
     * 17, 20, 22 and 25 to 28. For example, styleable1Index9 reads 2130968920.
     */
    public static final int styleable1Index0=0;
    public static final int styleable12Index5=5;
    public static final int styleable22Index6=6;
    public static final int styleable30Index2=2;
    public static final int styleable1Index1=1;
    public static final int styleable12Index6=6;
    public static final int styleable22Index7=7;
    public static final int styleable30Index3=3;
    public static final int styleable1Index2=2;
    public static final int styleable12Index7=7;
    public static final int styleable22Index8=8;
    public static final int styleable30Index4=4;
    public static final int styleable1Index3=3;
    public static final int styleable12Index8=8;
    public static final int styleable22Index9=9;
    public static final int styleable30Index5=5;
    public static final int styleable1Index7=7;
    public static final int styleable12Index9=9;
    public static final int styleable22Index10=10;
    public static final int styleable30Index10=10;
    public static final int styleable1Index9=9;
    public static final int styleable12Index10=10;
    public static final int styleable22Index11=11;
    public static final int styleable30Index11=11;
    public static final int styleable1Index10=10;
    public static final int styleable12Index11=11;
    public static final int styleable22Index12=12;
    public static final int styleable30Index12=12;
    public static final int styleable1Index13=13;
    public static final int styleable12Index12=12;
    public static final int styleable22Index13=13;
    public static final int styleable30Index13=13;
    public static final int styleable1Index15=15;
    public static final int styleable12Index13=13;
    public static final int styleable22Index14=14;
    public static final int styleable30Index14=14;
    public static final int styleable1Index17=17;
    public static final int styleable12Index14=14;
    public static final int styleable22Index15=15;
    public static final int styleable30Index15=15;
    public static final int styleable1Index20=20;
    public static final int styleable12Index15=15;
    public static final int styleable22Index16=16;
    public static final int styleable1Index22=22;
    public static final int styleable12Index18=18;
    public static final int styleable22Index17=17;
    /**
     * styleable31 has 30 entries, and every position except 1 is named. The last constant,
     * styleable31Index29, reads its final entry, 2130969670.
     */
    public static final int styleable31Index0=0;
    public static final int styleable1Index25=25;
    public static final int styleable12Index19=19;
    public static final int styleable22Index18=18;
    public static final int styleable31Index2=2;
    public static final int styleable1Index26=26;
    public static final int styleable22Index19=19;
    public static final int styleable31Index3=3;
    public static final int styleable1Index27=27;
    /**
     * This is the only constant for styleable13, so that array must keep at least 118 entries for
     * index 117 to stay in range.
     */
    public static final int styleable13Index117=117;
    public static final int styleable22Index20=20;
    public static final int styleable31Index4=4;
    public static final int styleable1Index28=28;
    public static final int styleable22Index21=21;
    public static final int styleable31Index5=5;
    /**
     * styleable14 has a single entry, so 0 is its only valid index; the same holds for styleable2
     * and styleable3.
     */
    public static final int styleable14Index0=0;
    public static final int styleable22Index22=22;
    public static final int styleable31Index6=6;
    public static final int styleable2Index0=0;
    public static final int styleable31Index7=7;
    /**
     * styleable23 has nine entries; only positions 1, 5, 7 and 8 are named.
     */
    public static final int styleable23Index1=1;
    public static final int styleable31Index8=8;
    public static final int styleable3Index0=0;
    /**
     * styleable16 has four entries, all named by Index0 to Index3.
     */
    public static final int styleable16Index0=0;
    public static final int styleable23Index5=5;
    public static final int styleable31Index9=9;
    public static final int styleable16Index1=1;
    public static final int styleable23Index7=7;
    public static final int styleable31Index10=10;
    public static final int styleable16Index2=2;
    public static final int styleable23Index8=8;
    public static final int styleable31Index11=11;
    /**
     * styleable5 has six entries. There is no Index1 constant, and styleable5Index2 reads
     * 2130968782.
     */
    public static final int styleable5Index0=0;
    public static final int styleable16Index3=3;
    public static final int styleable31Index12=12;
    public static final int styleable5Index2=2;
    /**
     * styleable24 has three entries; only positions 0 and 2 are named.
     */
    public static final int styleable24Index0=0;
    public static final int styleable31Index13=13;
    public static final int styleable5Index3=3;
    public static final int styleable24Index2=2;
    public static final int styleable31Index14=14;
    /**
     * Each index constant points at a fixed slot in these arrays. Inserting, removing or
     * reordering an entry moves every later position, so the matching styleableNIndexM constants
     * must be renumbered along with it.
     */
    public static final int[] styleable1={2130968643,2130968650,2130968651,2130968865,2130968866,2130968867,2130968868,2130968869,2130968870,2130968920,2130968938,2130968939,2130968970,2130969087,2130969095,2130969101,2130969102,2130969106,2130969119,2130969141,2130969257,2130969376,2130969424,2130969431,2130969432,2130969536,2130969540,2130969658,2130969672};
    public static final int[] styleable2={16842931};
    public static final int[] styleable3={16843071};
    /**
     * styleable4 and styleable8 are empty and have no index constants; any indexed read from them
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] styleable4=new int[0];
    public static final int[] styleable5={2130968643,2130968650,2130968782,2130969087,2130969540,2130969672};
    /**
     * Several arrays have no index constants at all: styleable6, 7, 15, 17, 19, 25, 28, 29 and 32.
     */
    public static final int[] styleable6={2130968997,2130969125};
    public static final int[] styleable7={16842994,2130968713,2130968716,2130969246,2130969247,2130969372,2130969485,2130969493};
    public static final int[] styleable8=new int[0];
    public static final int[] styleable9={16843033,2130969506,2130969655,2130969656};
    public static final int[] styleable10={16843074,2130969649,2130969650,2130969651};
    public static final int[] styleable11={16842804,16843117,16843118,16843119,16843120,16843666,16843667};
    public static final int[] styleable12={16842804,2130968637,2130968638,2130968639,2130968640,2130968641,2130968951,2130968952,2130968953,2130968954,2130968956,2130968957,2130968958,2130968959,2130968974,2130969030,2130969066,2130969075,2130969167,2130969239,2130969582,2130969631};
    public static final int[] styleable13={16842839,16842926,2130968576,2130968577,2130968578,2130968579,2130968580,2130968581,2130968582,2130968583,2130968584,2130968585,2130968586,2130968587,2130968588,2130968590,2130968591,2130968592,2130968593,2130968594,2130968595,2130968596,2130968597,2130968598,2130968599,2130968600,2130968601,2130968602,2130968603,2130968604,2130968605,2130968606,2130968607,2130968608,2130968612,2130968617,2130968618,2130968619,2130968620,2130968635,2130968686,2130968705,2130968706,2130968707,2130968708,2130968709,2130968718,2130968719,2130968735,2130968746,2130968795,2130968796,2130968797,2130968799,2130968800,2130968801,2130968802,2130968827,2130968829,2130968851,2130968880,2130968935,2130968936,2130968937,2130968941,2130968946,2130968963,2130968964,2130968967,2130968968,2130968969,2130969101,2130969117,2130969242,2130969243,2130969244,2130969245,2130969248,2130969249,2130969250,2130969251,2130969252,2130969253,2130969254,2130969255,2130969256,2130969402,2130969403,2130969404,2130969423,2130969425,2130969436,2130969438,2130969439,2130969440,2130969459,2130969460,2130969461,2130969462,2130969503,2130969504,2130969547,2130969605,2130969607,2130969608,2130969609,2130969611,2130969612,2130969613,2130969614,2130969620,2130969621,2130969675,2130969676,2130969678,2130969679,2130969713,2130969722,2130969723,2130969724,2130969725,2130969726,2130969727,2130969728,2130969729,2130969730,2130969731};
    public static final int[] styleable14={2130968621};
    public static final int[] styleable15={16843016,2130968732,2130968733,2130968734};
    public static final int[] styleable16={16843015,2130968710,2130968720,2130968721};
    public static final int[] styleable17={2130968632,2130968633,2130968669,2130968794,2130968955,2130969081,2130969502,2130969634};
    public static final int[] styleable18={16842927,16842948,16843046,16843047,16843048,2130968939,2130968944,2130969319,2130969481};
    public static final int[] styleable19={16842931,16842996,16842997,16843137};
    public static final int[] styleable20={16843436,16843437};
    public static final int[] styleable21={16842766,16842960,16843156,16843230,16843231,16843232};
    public static final int[] styleable22={16842754,16842766,16842960,16843014,16843156,16843230,16843231,16843233,16843234,16843235,16843236,16843237,16843375,2130968589,2130968609,2130968611,2130968623,2130968864,2130969112,2130969113,2130969383,2130969479,2130969681};
    public static final int[] styleable23={16842926,16843052,16843053,16843054,16843055,16843056,16843057,2130969429,2130969530};
    public static final int[] styleable24={16843126,16843465,2130969392};
    public static final int[] styleable25={2130969516};
    public static final int[] styleable26={2130969394,2130969400};
    public static final int[] styleable27={16842804,16842970,16843039,16843087,16843088,16843296,16843364,2130968625,2130968626,2130968636,2130968775,2130968856,2130968929,2130969083,2130969086,2130969094,2130969114,2130969169,2130969433,2130969434,2130969456,2130969457,2130969458,2130969535,2130969544,2130969708,2130969715};
    /**
     * The arrays are independent, so a shared id can sit at a different position in each. For
     * example, 2130969424 is at index 22 in styleable1, index 4 here and index 17 in styleable31.
     */
    public static final int[] styleable28={16842930,16843126,16843131,16843362,2130969424};
    public static final int[] styleable29={16843044,16843045,16843074,2130969484,2130969505,2130969545,2130969546,2130969548,2130969643,2130969644,2130969645,2130969686,2130969696,2130969697};
    public static final int[] styleable30={16842901,16842902,16842903,16842904,16842906,16842907,16843105,16843106,16843107,16843108,16843692,16844165,2130969066,2130969075,2130969582,2130969631};
    public static final int[] styleable31={16842927,16843072,2130968711,2130968783,2130968784,2130968865,2130968866,2130968867,2130968868,2130968869,2130968870,2130969257,2130969259,2130969312,2130969320,2130969373,2130969374,2130969424,2130969536,2130969538,2130969539,2130969658,2130969662,2130969663,2130969664,2130969665,2130969666,2130969667,2130969669,2130969670};
    /**
     * styleable32 has five entries and no constants that name its positions.
     */
    public static final int[] styleable32={16842752,16842970,2130969396,2130969399,2130969633};
    public static final int[] styleable33={16842964,2130968652,2130968653};
    public static final int[] styleable34={16842960,16842994,16842995};
}
