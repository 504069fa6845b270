package com.alrara.game;

public final class R {
    public static final class anim {
        private anim() {
        }
    }

    public static final class animator {
        private animator() {
        }
    }

    public static final class array {
        private array() {
        }
    }

    public static final class attr {
        private attr() {
        }
    }

    public static final class bool {
        private bool() {
        }
    }

    public static final class color {
        private color() {
        }
    }

    public static final class dimen {
        private dimen() {
        }
    }

    public static final class drawable {
        private drawable() {
        }
    }

    public static final class id {
        private id() {
        }
    }

    public static final class integer {
        private integer() {
        }
    }

    public static final class interpolator {
        private interpolator() {
        }
    }

    public static final class layout {
        private layout() {
        }
    }

    public static final class mipmap {
        private mipmap() {
        }
    }

    public static final class raw {
        private raw() {
        }
    }

    public static final class string {
        private string() {
        }
    }

    public static final class style {
        private style() {
        }
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] attrIds01 = {0x7f030048, 0x7f030049, 0x7f03004a, 0x7f0300be, 0x7f0300bf,
                0x7f0300c0, 0x7f0300c1, 0x7f0300c2, 0x7f0300c3, 0x7f0300d3, 0x7f0300dc, 0x7f0300dd, 0x7f0300eb,
                0x7f030120, 0x7f030126, 0x7f03012b, 0x7f03012c, 0x7f03012e, 0x7f03013a, 0x7f030147, 0x7f03020f,
                0x7f03024a, 0x7f030266, 0x7f03026b, 0x7f03026c, 0x7f0302ba, 0x7f0302bd, 0x7f030307, 0x7f030311};
        public static final int[] attrIds02 = {0x010100b3};
        public static final int[] attrIds03 = {0x0101013f};
        public static final int[] attrIds00 = {};
        public static final int[] attrIds05 = {0x7f030048, 0x7f030049, 0x7f0300a5, 0x7f030120, 0x7f0302bd,
                0x7f030311};
        public static final int[] attrIds06 = {0x7f0300f1, 0x7f03013b};
        public static final int[] attrIds07 = {0x010100f2, 0x7f030072, 0x7f030073, 0x7f030206, 0x7f030207,
                0x7f030247, 0x7f030299, 0x7f0302a0};
        public static final int[] attrIds08 = {0x7f03027b, 0x7f03027c, 0x7f03027d, 0x7f03027e, 0x7f03027f,
                0x7f030280, 0x7f030281, 0x7f030282, 0x7f030283, 0x7f030284};
        public static final int[] attrIds09 = {0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c,
                0x0101030d};
        public static final int[] attrIds10 = {0x010100d0, 0x01010199};
        public static final int[] attrIds11 = {0x01010199, 0x01010449, 0x0101044a, 0x0101044b};
        public static final int[] attrIds12 = {0x010100d4, 0x0101048f, 0x01010540, 0x7f0300eb, 0x7f0300f2,
                0x7f030201};
        public static final int[] attrIds13 = {0x7f0302af, 0x7f0302b0, 0x7f0302b1, 0x7f0302b2};
        public static final int[] attrIds14 = {0x7f0301fd, 0x7f0301fe};
        public static final int[] attrIds15 = {0x01010119, 0x7f0302aa, 0x7f030305, 0x7f030306};
        public static final int[] attrIds16 = {0x01010142, 0x7f030302, 0x7f030303, 0x7f030304};
        public static final int[] attrIds17 = {0x01010034, 0x0101016d, 0x0101016e, 0x0101016f, 0x01010170,
                0x01010392, 0x01010393};
        public static final int[] attrIds18 = {0x01010034, 0x7f030043, 0x7f030044, 0x7f030045, 0x7f030046,
                0x7f030047, 0x7f030105, 0x7f03010a, 0x7f0301b7, 0x7f030202, 0x7f0302dd};
        public static final int[] attrIds19 = {0x01010057, 0x010100ae, 0x7f030000, 0x7f030001, 0x7f030002,
                0x7f030003, 0x7f030004, 0x7f030005, 0x7f030006, 0x7f030007, 0x7f030008, 0x7f030009, 0x7f03000a,
                0x7f03000b, 0x7f03000c, 0x7f03000e, 0x7f03000f, 0x7f030010, 0x7f030011, 0x7f030012, 0x7f030013,
                0x7f030014, 0x7f030015, 0x7f030016, 0x7f030017, 0x7f030018, 0x7f030019, 0x7f03001a, 0x7f03001b,
                0x7f03001c, 0x7f03001d, 0x7f03001e, 0x7f030021, 0x7f030035, 0x7f030036, 0x7f030037, 0x7f030038,
                0x7f030042, 0x7f03005b, 0x7f03006c, 0x7f03006d, 0x7f03006e, 0x7f03006f, 0x7f030070, 0x7f030075,
                0x7f030076, 0x7f030081, 0x7f030086, 0x7f0300ab, 0x7f0300ac, 0x7f0300ad, 0x7f0300ae, 0x7f0300af,
                0x7f0300b0, 0x7f0300b1, 0x7f0300b2, 0x7f0300b3, 0x7f0300b6, 0x7f0300ca, 0x7f0300d7, 0x7f0300d8,
                0x7f0300d9, 0x7f0300e1, 0x7f0300e3, 0x7f0300e6, 0x7f0300e7, 0x7f0300e8, 0x7f0300e9, 0x7f0300ea,
                0x7f03012b, 0x7f030139, 0x7f030204, 0x7f030205, 0x7f030208, 0x7f030209, 0x7f03020a, 0x7f03020b,
                0x7f03020c, 0x7f03020d, 0x7f03020e, 0x7f03025d, 0x7f03025e, 0x7f03025f, 0x7f030265, 0x7f030267,
                0x7f030272, 0x7f030273, 0x7f030274, 0x7f030275, 0x7f03028b, 0x7f03028c, 0x7f03028d, 0x7f03028e,
                0x7f0302a7, 0x7f0302a8, 0x7f0302c1, 0x7f0302e8, 0x7f0302e9, 0x7f0302ea, 0x7f0302eb, 0x7f0302ed,
                0x7f0302ee, 0x7f0302ef, 0x7f0302f0, 0x7f0302f4, 0x7f0302f5, 0x7f030313, 0x7f030314, 0x7f030315,
                0x7f030316, 0x7f03031e, 0x7f030321, 0x7f030322, 0x7f030323, 0x7f030324, 0x7f030325, 0x7f030326,
                0x7f030327, 0x7f030328, 0x7f030329, 0x7f03032a};
        public static final int[] attrIds20 = {0x7f03022c, 0x7f03022d, 0x7f03022e, 0x7f03022f, 0x7f030230};
        public static final int[] attrIds21 = {0x7f03004b, 0x7f0300fa, 0x7f0300fb, 0x7f0300fc, 0x7f0300fd,
                0x7f030127};
        public static final int[] attrIds22 = {0x7f0300eb, 0x7f030141, 0x7f030143, 0x7f030145, 0x7f030146,
                0x7f03014a, 0x7f03014b, 0x7f03014c, 0x7f0301b6, 0x7f03022b};
        public static final int[] attrIds23 = {0x7f030051, 0x7f030052, 0x7f030054, 0x7f030055};
        public static final int[] attrIds24 = {0x7f03003c};
        public static final int[] attrIds25 = {0x0101013f, 0x01010140, 0x7f030079, 0x7f03007a, 0x7f03007b,
                0x7f03007c, 0x7f03007d, 0x7f03007e, 0x7f0300c4, 0x7f0300c5, 0x7f0300c6, 0x7f0300c7, 0x7f0300c8};
        public static final int[] attrIds26 = {0x01010034, 0x010100ab, 0x0101011f, 0x0101014f, 0x010101e5,
                0x7f030083, 0x7f030084, 0x7f030085, 0x7f030087, 0x7f030088, 0x7f030089, 0x7f03008b, 0x7f03008c,
                0x7f03008d, 0x7f03008e, 0x7f03008f, 0x7f030090, 0x7f030095, 0x7f030096, 0x7f030097, 0x7f03009e,
                0x7f03009f, 0x7f0300a0, 0x7f0300a1, 0x7f0300a2, 0x7f0300a3, 0x7f0300a4, 0x7f030125, 0x7f03012f,
                0x7f030133, 0x7f030277, 0x7f030297, 0x7f0302f6, 0x7f0302fa};
        public static final int[] attrIds27 = {0x7f030082, 0x7f030091, 0x7f030092, 0x7f030093, 0x7f0302a1,
                0x7f0302a2};
        public static final int[] attrIds28 = {0x7f030058, 0x7f030059, 0x7f03005a, 0x7f03009a, 0x7f03009b,
                0x7f03009c, 0x7f03009d, 0x7f0300b8, 0x7f0300b9};
        public static final int[] attrIds29 = {0x7f030056, 0x7f03005c, 0x7f03005d, 0x7f0302fb, 0x7f0302fc};
        public static final int[] attrIds30 = {0x7f0300a8, 0x7f0300a9, 0x7f0300c9, 0x7f0300f3, 0x7f0300f4,
                0x7f0300f5, 0x7f0300f6, 0x7f0300f7, 0x7f0300f8, 0x7f0300f9, 0x7f030286, 0x7f030288, 0x7f0302b4,
                0x7f030307, 0x7f030308, 0x7f030312};
        public static final int[] attrIds31 = {0x7f0301be, 0x7f0301bf};
        public static final int[] attrIds32 = {0x010101a5, 0x0101031f, 0x7f03003d};
        public static final int[] attrIds33 = {0x01010107, 0x7f030077, 0x7f030078};
        public static final int[] attrIds34 = {0x010100c4, 0x0101011f, 0x01010120, 0x0101013f, 0x01010140,
                0x7f03004e, 0x7f03004f, 0x7f030080, 0x7f0300ba, 0x7f0300bb, 0x7f0301c0, 0x7f0301c1, 0x7f0301c2,
                0x7f0301c3, 0x7f0301c4, 0x7f0301c5, 0x7f0301c6, 0x7f0301c7, 0x7f0301c8, 0x7f0301c9, 0x7f0301ca,
                0x7f0301cb, 0x7f0301cc, 0x7f0301cd, 0x7f0301ce, 0x7f0301cf, 0x7f0301d0, 0x7f0301d1, 0x7f0301d2,
                0x7f0301d3, 0x7f0301d4, 0x7f0301d5, 0x7f0301d6, 0x7f0301d7, 0x7f0301d8, 0x7f0301d9, 0x7f0301da,
                0x7f0301db, 0x7f0301dc, 0x7f0301dd, 0x7f0301de, 0x7f0301df, 0x7f0301e0, 0x7f0301e1, 0x7f0301e2,
                0x7f0301e3, 0x7f0301e4, 0x7f0301e5, 0x7f0301e6, 0x7f0301e7, 0x7f0301e8, 0x7f0301ea, 0x7f0301eb,
                0x7f0301ef, 0x7f0301f0, 0x7f0301f1, 0x7f0301f2, 0x7f0301f3, 0x7f0301f4, 0x7f0301fb};
        public static final int[] attrIds35 = {0x7f0300bc, 0x7f0300ec};
        public static final int[] attrIds36 = {0x010100c4, 0x010100d0, 0x010100dc, 0x010100f4, 0x010100f5,
                0x010100f7, 0x010100f8, 0x010100f9, 0x010100fa, 0x0101031f, 0x01010320, 0x01010321, 0x01010322,
                0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328, 0x010103b5, 0x010103b6,
                0x010103fa, 0x01010440, 0x7f0301c0, 0x7f0301c1, 0x7f0301c2, 0x7f0301c3, 0x7f0301c4, 0x7f0301c5,
                0x7f0301c6, 0x7f0301c7, 0x7f0301c8, 0x7f0301c9, 0x7f0301ca, 0x7f0301cb, 0x7f0301cc, 0x7f0301cd,
                0x7f0301ce, 0x7f0301cf, 0x7f0301d0, 0x7f0301d1, 0x7f0301d2, 0x7f0301d3, 0x7f0301d4, 0x7f0301d5,
                0x7f0301d6, 0x7f0301d7, 0x7f0301d8, 0x7f0301d9, 0x7f0301da, 0x7f0301db, 0x7f0301dc, 0x7f0301dd,
                0x7f0301de, 0x7f0301df, 0x7f0301e0, 0x7f0301e1, 0x7f0301e2, 0x7f0301e3, 0x7f0301e4, 0x7f0301e5,
                0x7f0301e6, 0x7f0301e7, 0x7f0301e8, 0x7f0301ea, 0x7f0301eb, 0x7f0301ef, 0x7f0301f0, 0x7f0301f1,
                0x7f0301f2, 0x7f0301f3, 0x7f0301f4};
        public static final int[] attrIds37 = {0x7f03014e, 0x7f0302b3};
        public static final int[] attrIds38 = {0x010100b3, 0x7f0301bb, 0x7f0301bc, 0x7f0301bd, 0x7f0301e9,
                0x7f0301f5, 0x7f0301f6};
        public static final int[] attrIds39 = {0x7f0300cd, 0x7f0300d2};
        public static final int[] attrIds40 = {0x7f03029a, 0x7f03029b, 0x7f03029c, 0x7f03029d, 0x7f03029e,
                0x7f030307};
        public static final int[] attrIds41 = {0x7f030061, 0x7f030062};
        public static final int[] attrIds04 = {0x7f030040, 0x7f030041, 0x7f03004d, 0x7f0300aa, 0x7f0300e4,
                0x7f030116, 0x7f0302a6, 0x7f0302fe};
        public static final int[] attrIds43 = {0x7f0300d5, 0x7f0300d6, 0x7f0302ac};
        public static final int[] attrIds44 = {0x7f030039, 0x7f03003a, 0x7f0300de, 0x7f0300df, 0x7f0300e0,
                0x7f030106, 0x7f030107, 0x7f03014d, 0x7f030228, 0x7f030293, 0x7f030294, 0x7f030295};
        public static final int[] attrIds45 = {0x7f0301ba, 0x7f0301ec, 0x7f0301ed, 0x7f0301ee, 0x7f0301f7,
                0x7f0301f8, 0x7f0301f9, 0x7f0301fa, 0x7f0301fc, 0x7f0301ff, 0x7f030200};
        public static final int[] attrIds46 = {0x7f03004b, 0x7f03004c, 0x7f030057, 0x7f0300eb, 0x7f0300fe,
                0x7f0300ff, 0x7f030125, 0x7f03012d, 0x7f030227, 0x7f030269, 0x7f030277, 0x7f030297, 0x7f03031d};
        public static final int[] attrIds47 = {0x7f030050};
        public static final int[] attrIds48 = {0x7f030148, 0x7f030203};
        public static final int[] attrIds49 = {0x7f03010b, 0x7f03010c, 0x7f03010d, 0x7f03010e, 0x7f03010f, 0x7f030110};
        public static final int[] attrIds50 = {0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570,
                0x7f030109, 0x7f030111, 0x7f030112, 0x7f030113, 0x7f03031c};
        public static final int[] attrIds51 = {0x01010109, 0x01010200, 0x7f030114};
        public static final int[] attrIds52 = {0x7f030117, 0x7f030140};
        public static final int[] attrIds53 = {0x7f030115};
        public static final int[] attrIds54 = {0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3,
                0x010101a4, 0x01010201, 0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513};
        public static final int[] attrIds55 = {0x010101a5, 0x01010514};
        public static final int[] attrIds56 = {0x7f030119, 0x7f03011a, 0x7f03011b, 0x7f03011c, 0x7f03011d,
                0x7f030290, 0x7f030291};
        public static final int[] attrIds57 = {0x010100c4};
        public static final int[] attrIds58 = {0x010100af, 0x010100c4, 0x01010126, 0x01010127, 0x01010128,
                0x7f0300dd, 0x7f0300e2, 0x7f03022a, 0x7f030296};
        public static final int[] attrIds59 = {0x010100b3, 0x010100f4, 0x010100f5, 0x01010181};
        public static final int[] attrIds60 = {0x010102ac, 0x010102ad};
        public static final int[] attrIds61 = {0x7f030099, 0x7f030137, 0x7f030138};
        public static final int[] attrIds62 = {0x7f03013c, 0x7f030211, 0x7f030254, 0x7f030255, 0x7f03028f};
        public static final int[] attrIds63 = {0x7f030212, 0x7f030213, 0x7f030214, 0x7f030215, 0x7f030216,
                0x7f030217, 0x7f030218, 0x7f030219, 0x7f03021a, 0x7f03021b, 0x7f03021c, 0x7f03021d, 0x7f03021e,
                0x7f03021f, 0x7f030220, 0x7f030221};
        public static final int[] attrIds64 = {0x01010119, 0x7f030231, 0x7f030232, 0x7f030233, 0x7f030234,
                0x7f030235};
        public static final int[] attrIds65 = {0x010101b7, 0x010101b8, 0x010101b9, 0x010101ba, 0x7f03004b,
                0x7f03004c, 0x7f0300cc, 0x7f03012e, 0x7f030130, 0x7f030131, 0x7f030132, 0x7f030134, 0x7f030135,
                0x7f030277, 0x7f0302b5, 0x7f0302b6};
        public static final int[] attrIds66 = {0x7f0302b5, 0x7f0302b6};
        public static final int[] attrIds67 = {0x7f030061, 0x7f030062, 0x7f03008a, 0x7f030094, 0x7f030098,
                0x7f0300ab, 0x7f0300ac, 0x7f0300b2, 0x7f0300b3, 0x7f0300b5, 0x7f0300ea, 0x7f030108, 0x7f030222,
                0x7f030223, 0x7f03024b, 0x7f030287, 0x7f0302a3, 0x7f0302d9, 0x7f0302de, 0x7f0302df, 0x7f0302e0,
                0x7f0302e1, 0x7f0302e2, 0x7f0302e3, 0x7f0302e4, 0x7f0302e5, 0x7f0302e6, 0x7f0302e7, 0x7f0302ec,
                0x7f0302f1, 0x7f0302f2, 0x7f0302f7};
        public static final int[] attrIds68 = {0x0101000e, 0x010100d0, 0x01010194, 0x010101de, 0x010101df,
                0x010101e0};
        public static final int[] attrIds69 = {0x01010002, 0x0101000e, 0x010100d0, 0x01010106, 0x01010194,
                0x010101de, 0x010101df, 0x010101e1, 0x010101e2, 0x010101e3, 0x010101e4, 0x010101e5, 0x0101026f,
                0x7f03000d, 0x7f03001f, 0x7f030020, 0x7f03003e, 0x7f0300bd, 0x7f030134, 0x7f030135, 0x7f03024c,
                0x7f030292, 0x7f030317};
        public static final int[] attrIds70 = {0x010100ae, 0x0101012c, 0x0101012d, 0x0101012e, 0x0101012f,
                0x01010130, 0x01010131, 0x7f030268, 0x7f0302b8};
        public static final int[] attrIds71 = {0x7f03003b, 0x7f03003f, 0x7f030060, 0x7f0300bc, 0x7f0300da,
                0x7f03011e, 0x7f030318};
        public static final int[] attrIds72 = {0x010100d4, 0x010100dd, 0x0101011f, 0x7f0300eb, 0x7f03011f,
                0x7f030141, 0x7f030142, 0x7f030144, 0x7f030146, 0x7f030149, 0x7f03014c, 0x7f03022b};
        public static final int[] attrIds73 = {0x01010176, 0x010102c9, 0x7f030258};
        public static final int[] attrIds74 = {0x7f0302ae};
        public static final int[] attrIds75 = {0x7f030121, 0x7f030320};
        public static final int[] attrIds76 = {0x7f030259, 0x7f03025c};
        public static final int[] attrIds77 = {0x010100c4, 0x010100f1, 0x7f030100, 0x7f030101, 0x7f030102,
                0x7f030103, 0x7f030104, 0x7f0301b9, 0x7f030276, 0x7f0302a5, 0x7f0302ab};
        public static final int[] attrIds78 = {0x7f030236, 0x7f030237, 0x7f030238, 0x7f030239, 0x7f03023a,
                0x7f03023b, 0x7f03023c, 0x7f03023d, 0x7f03023e, 0x7f03023f, 0x7f030240, 0x7f030241, 0x7f030242,
                0x7f030243, 0x7f030244, 0x7f030245, 0x7f030246};
        public static final int[] attrIds79 = {0x7f030224, 0x7f030278, 0x7f030279, 0x7f03027a, 0x7f0302ad,
                0x7f0302b7, 0x7f0302f3, 0x7f0302f8, 0x7f0302f9};
        public static final int[] attrIds80 = {0x7f0300db, 0x7f03013e, 0x7f030229, 0x7f030256, 0x7f030257,
                0x7f03026a, 0x7f03026d, 0x7f03026e, 0x7f03026f};
        public static final int[] attrIds81 = {0x7f03013d};
        public static final int[] attrIds82 = {0x7f030053};
        public static final int[] attrIds83 = {0x010100da, 0x0101011f, 0x01010220, 0x01010264, 0x7f03009e,
                0x7f0300b7, 0x7f0300d4, 0x7f030118, 0x7f030136, 0x7f0301b8, 0x7f030270, 0x7f030271, 0x7f030289,
                0x7f03028a, 0x7f0302b9, 0x7f0302be, 0x7f03031f};
        public static final int[] attrIds84 = {0x7f030022, 0x7f030023, 0x7f030024, 0x7f030025, 0x7f030026,
                0x7f030027, 0x7f030028, 0x7f030029, 0x7f03002a, 0x7f03002b, 0x7f03002c, 0x7f03002d, 0x7f03002e,
                0x7f03002f, 0x7f030030, 0x7f030031, 0x7f030032, 0x7f030033, 0x7f030034};
        public static final int[] attrIds85 = {0x7f03029f};
        public static final int[] attrIds86 = {0x7f030074, 0x7f0300b4, 0x7f030285};
        public static final int[] attrIds87 = {0x7f0302a3, 0x7f0302a4};
        public static final int[] attrIds88 = {0x0101011f, 0x7f0300eb, 0x7f030225};
        public static final int[] attrIds89 = {0x010100b2, 0x01010176, 0x0101017b, 0x01010262, 0x7f030266};
        public static final int[] attrIds90 = {0x0101011c, 0x01010194, 0x01010195, 0x01010196, 0x0101030c,
                0x0101030d};
        public static final int[] attrIds91 = {0x01010199};
        public static final int[] attrIds92 = {0x01010124, 0x01010125, 0x01010142, 0x7f030298, 0x7f0302a9,
                0x7f0302bf, 0x7f0302c0, 0x7f0302c2, 0x7f0302ff, 0x7f030300, 0x7f030301, 0x7f030319, 0x7f03031a,
                0x7f03031b};
        public static final int[] attrIds93 = {0x01010002, 0x010100f2, 0x0101014f};
        public static final int[] attrIds94 = {0x7f0302c3, 0x7f0302c4, 0x7f0302c5, 0x7f0302c6, 0x7f0302c7,
                0x7f0302c8, 0x7f0302c9, 0x7f0302ca, 0x7f0302cb, 0x7f0302cc, 0x7f0302cd, 0x7f0302ce, 0x7f0302cf,
                0x7f0302d0, 0x7f0302d1, 0x7f0302d2, 0x7f0302d3, 0x7f0302d4, 0x7f0302d5, 0x7f0302d6, 0x7f0302d7,
                0x7f0302d8, 0x7f0302da, 0x7f0302db, 0x7f0302dc};
        public static final int[] attrIds95 = {0x01010095, 0x01010096, 0x01010097, 0x01010098,
                0x0101009a, 0x0101009b, 0x01010161, 0x01010162, 0x01010163, 0x01010164, 0x010103ac,
                0x7f03010a, 0x7f0302dd};
        public static final int[] attrIds96 = {0x0101009a, 0x01010150, 0x7f030063, 0x7f030064,
                0x7f030065, 0x7f030066, 0x7f030067, 0x7f030068, 0x7f030069, 0x7f03006a,
                0x7f03006b, 0x7f0300ce, 0x7f0300cf, 0x7f0300d0, 0x7f0300d1, 0x7f0300ef,
                0x7f0300f0, 0x7f030122, 0x7f030123, 0x7f030124, 0x7f030128, 0x7f030129,
                0x7f03012a, 0x7f030260, 0x7f030261, 0x7f030262, 0x7f030263, 0x7f030264};
        public static final int[] attrIds97 = {0x01010034, 0x7f0300ed, 0x7f0300ee};
        public static final int[] attrIds98 = {0x010100af, 0x01010140, 0x7f030071, 0x7f0300a6, 0x7f0300a7, 0x7f0300be,
                0x7f0300bf, 0x7f0300c0, 0x7f0300c1, 0x7f0300c2, 0x7f0300c3, 0x7f03020f, 0x7f030210, 0x7f030226,
                0x7f030248, 0x7f030249, 0x7f030266, 0x7f0302ba, 0x7f0302bb, 0x7f0302bc, 0x7f030307, 0x7f030309,
                0x7f03030a, 0x7f03030b, 0x7f03030c, 0x7f03030d, 0x7f03030e, 0x7f03030f, 0x7f030310};
        public static final int[] attrIds99 = {0x01010000, 0x010100da, 0x7f03025a, 0x7f03025b, 0x7f0302fd};
        public static final int[] attrIds100 = {0x010100d4, 0x7f03004b, 0x7f03004c};
        public static final int[] attrIds101 = {0x010100d0, 0x010100f2, 0x010100f3};
        public static final int[] attrIds102 = {0x7f030121, 0x7f030320};
        public static final int[] attrIds103 = {0x7f030186, 0x7f03018f, 0x7f0301b5};
        public static final int[] attrIds104 = {0x7f030167, 0x7f030168, 0x7f030169, 0x7f03016a, 0x7f030182};
        public static final int[] attrIds105 = {0x7f030163, 0x7f030170, 0x7f030171, 0x7f030172, 0x7f030173,
                0x7f030174, 0x7f030187};
        public static final int[] attrIds106 = {0x7f030183, 0x7f0301b4};
        public static final int[] attrIds107 = {0x7f030164, 0x7f030180, 0x7f03018a, 0x7f0301b1};
        public static final int[] attrIds108 = {0x7f03017f, 0x7f030190, 0x7f030199, 0x7f03019a};
        public static final int[] attrIds109 = {0x7f030166, 0x7f030188, 0x7f030189};
        public static final int[] attrIds110 = {0x7f030165, 0x7f030179, 0x7f030192, 0x7f030193, 0x7f030194, 0x7f030195,
                0x7f030196, 0x7f030197, 0x7f030198, 0x7f0301b2};
        public static final int[] attrIds111 = {0x7f03019e, 0x7f03019f, 0x7f0301a0, 0x7f0301a1, 0x7f0301a2,
                0x7f0301a3, 0x7f0301a4, 0x7f0301a5, 0x7f0301a6, 0x7f0301a7, 0x7f0301a8, 0x7f0301a9, 0x7f0301aa,
                0x7f0301ab, 0x7f0301ac, 0x7f0301ae, 0x7f0301af};
        public static final int[] attrIds112 = {0x7f030175, 0x7f030176, 0x7f030177, 0x7f030178, 0x7f03018b,
                0x7f03018c};
        public static final int[] attrIds113 = {0x7f03017b, 0x7f03017c, 0x7f03017d, 0x7f030184, 0x7f030185,
                0x7f03018d, 0x7f03018e, 0x7f030191};
        public static final int[] attrIds114 = {0x7f030162, 0x7f030181, 0x7f03019b, 0x7f03019c, 0x7f03019d, 0x7f0301ad,
                0x7f0301b0, 0x7f0301b3};
        public static final int[] attrIds115 = {0x7f03014f, 0x7f030150, 0x7f030151, 0x7f030152, 0x7f030153, 0x7f030154,
                0x7f030155, 0x7f030156, 0x7f030157, 0x7f030158, 0x7f030159, 0x7f03015a, 0x7f03015b, 0x7f03015c,
                0x7f03015d, 0x7f03015e, 0x7f03015f, 0x7f030160, 0x7f030161};
        public static final int[] attrIds116 = {0x7f03017e};
        public static final int[] attrIds117 = {0x7f03016b, 0x7f03016c, 0x7f03016d, 0x7f03016e, 0x7f03016f, 0x7f03017a};
        public static final int[] attrIds118 = {0x7f03024e};
        public static final int[] attrIds119 = {0x7f03024d, 0x7f03024f, 0x7f030250, 0x7f030251, 0x7f030252, 0x7f030253};
    }

    public static final class xml {
        private xml() {
        }
    }
}
