package com.lm.library;

public final class R {
  private R() {}

  public static final class anim {
    public static int fade_in_center = 0x7f01001c;
    public static int fade_out_center = 0x7f01001d;
    public static int photo_dialog_in_anim = 0x7f01002e;
    public static int photo_dialog_out_anim = 0x7f01002f;
    public static int push_bow_in = 0x7f010030;
    public static int push_left_in = 0x7f010031;
    public static int push_left_out = 0x7f010032;
    public static int push_right_in = 0x7f010033;
    public static int push_right_out = 0x7f010034;
    public static int push_top_out = 0x7f010035;
    public static int slide_in_bottom = 0x7f010036;
    public static int slide_out_bottom = 0x7f010037;
    public static int zoom_in = 0x7f010038;
    public static int zoom_out = 0x7f010039;

    private anim() {}
  }

  public static final class attr {
    public static int border_color = 0x7f04007c;
    public static int border_overlay = 0x7f04007d;
    public static int border_width = 0x7f04007e;
    public static int direction = 0x7f040186;
    public static int inside_color = 0x7f04025a;
    public static int max_progress = 0x7f040337;
    public static int outside_color = 0x7f0403b6;
    public static int outside_radius = 0x7f0403b7;
    public static int progress = 0x7f0403e5;
    public static int progress_text_color = 0x7f0403ed;
    public static int progress_text_size = 0x7f0403ee;
    public static int progress_width = 0x7f0403ef;
    public static int show_progress_text = 0x7f040436;

    private attr() {}
  }

  public static final class color {
    public static int bgColor_actionsheet_cancel_nor = 0x7f060028;
    public static int bgColor_alert_button_press = 0x7f060029;
    public static int bgColor_alertview_alert = 0x7f06002a;
    public static int bgColor_divier = 0x7f06002b;
    public static int bgColor_overlay = 0x7f06002c;
    public static int bgColor_svprogressdefaultview = 0x7f06002d;
    public static int black_27 = 0x7f06002e;
    public static int black_text = 0x7f06002f;
    public static int car_info_line = 0x7f060040;
    public static int colorAccent = 0x7f060047;
    public static int colorPrimary = 0x7f06004b;
    public static int colorPrimaryDark = 0x7f06004c;
    public static int dialog_down = 0x7f060083;
    public static int et_bg = 0x7f06008a;
    public static int line = 0x7f06009c;
    public static int radio_text = 0x7f060347;
    public static int seek_bg = 0x7f060354;
    public static int textColor_actionsheet_msg = 0x7f06035b;
    public static int textColor_actionsheet_title = 0x7f06035c;
    public static int textColor_alert_button_cancel = 0x7f06035d;
    public static int textColor_alert_button_destructive = 0x7f06035e;
    public static int textColor_alert_button_others = 0x7f06035f;
    public static int textColor_alert_msg = 0x7f060360;
    public static int textColor_alert_title = 0x7f060361;
    public static int textColor_svprogresshuddefault_msg = 0x7f060362;
    public static int text_black_color = 0x7f060363;
    public static int text_car_info = 0x7f060364;
    public static int title_color = 0x7f06036a;

    private color() {}
  }

  public static final class dimen {
    public static int _dp_16 = 0x7f070000;
    public static int activity_horizontal_margin = 0x7f070052;
    public static int activity_vertical_margin = 0x7f070053;
    public static int app_text_content = 0x7f070054;
    public static int app_text_title = 0x7f070055;
    public static int dp_1 = 0x7f07009d;
    public static int dp_10 = 0x7f07009e;
    public static int dp_100 = 0x7f07009f;
    public static int dp_101 = 0x7f0700a0;
    public static int dp_102 = 0x7f0700a1;
    public static int dp_103 = 0x7f0700a2;
    public static int dp_104 = 0x7f0700a3;
    public static int dp_105 = 0x7f0700a4;
    public static int dp_106 = 0x7f0700a5;
    public static int dp_107 = 0x7f0700a6;
    public static int dp_108 = 0x7f0700a7;
    public static int dp_109 = 0x7f0700a8;
    public static int dp_11 = 0x7f0700a9;
    public static int dp_110 = 0x7f0700aa;
    public static int dp_111 = 0x7f0700ab;
    public static int dp_112 = 0x7f0700ac;
    public static int dp_113 = 0x7f0700ad;
    public static int dp_114 = 0x7f0700ae;
    public static int dp_115 = 0x7f0700af;
    public static int dp_116 = 0x7f0700b0;
    public static int dp_117 = 0x7f0700b1;
    public static int dp_118 = 0x7f0700b2;
    public static int dp_119 = 0x7f0700b3;
    public static int dp_12 = 0x7f0700b4;
    public static int dp_120 = 0x7f0700b5;
    public static int dp_121 = 0x7f0700b6;
    public static int dp_122 = 0x7f0700b7;
    public static int dp_123 = 0x7f0700b8;
    public static int dp_124 = 0x7f0700b9;
    public static int dp_125 = 0x7f0700ba;
    public static int dp_126 = 0x7f0700bb;
    public static int dp_127 = 0x7f0700bc;
    public static int dp_128 = 0x7f0700bd;
    public static int dp_129 = 0x7f0700be;
    public static int dp_13 = 0x7f0700bf;
    public static int dp_130 = 0x7f0700c0;
    public static int dp_131 = 0x7f0700c1;
    public static int dp_132 = 0x7f0700c2;
    public static int dp_133 = 0x7f0700c3;
    public static int dp_134 = 0x7f0700c4;
    public static int dp_135 = 0x7f0700c5;
    public static int dp_136 = 0x7f0700c6;
    public static int dp_137 = 0x7f0700c7;
    public static int dp_138 = 0x7f0700c8;
    public static int dp_139 = 0x7f0700c9;
    public static int dp_14 = 0x7f0700ca;
    public static int dp_140 = 0x7f0700cb;
    public static int dp_141 = 0x7f0700cc;
    public static int dp_142 = 0x7f0700cd;
    public static int dp_143 = 0x7f0700ce;
    public static int dp_144 = 0x7f0700cf;
    public static int dp_145 = 0x7f0700d0;
    public static int dp_146 = 0x7f0700d1;
    public static int dp_147 = 0x7f0700d2;
    public static int dp_148 = 0x7f0700d3;
    public static int dp_149 = 0x7f0700d4;
    public static int dp_15 = 0x7f0700d5;
    public static int dp_150 = 0x7f0700d6;
    public static int dp_151 = 0x7f0700d7;
    public static int dp_152 = 0x7f0700d8;
    public static int dp_153 = 0x7f0700d9;
    public static int dp_154 = 0x7f0700da;
    public static int dp_155 = 0x7f0700db;
    public static int dp_156 = 0x7f0700dc;
    public static int dp_157 = 0x7f0700dd;
    public static int dp_158 = 0x7f0700de;
    public static int dp_159 = 0x7f0700df;
    public static int dp_16 = 0x7f0700e0;
    public static int dp_160 = 0x7f0700e1;
    public static int dp_161 = 0x7f0700e2;
    public static int dp_162 = 0x7f0700e3;
    public static int dp_163 = 0x7f0700e4;
    public static int dp_164 = 0x7f0700e5;
    public static int dp_165 = 0x7f0700e6;
    public static int dp_166 = 0x7f0700e7;
    public static int dp_167 = 0x7f0700e8;
    public static int dp_168 = 0x7f0700e9;
    public static int dp_169 = 0x7f0700ea;
    public static int dp_17 = 0x7f0700eb;
    public static int dp_170 = 0x7f0700ec;
    public static int dp_171 = 0x7f0700ed;
    public static int dp_172 = 0x7f0700ee;
    public static int dp_173 = 0x7f0700ef;
    public static int dp_174 = 0x7f0700f0;
    public static int dp_175 = 0x7f0700f1;
    public static int dp_176 = 0x7f0700f2;
    public static int dp_177 = 0x7f0700f3;
    public static int dp_178 = 0x7f0700f4;
    public static int dp_179 = 0x7f0700f5;
    public static int dp_18 = 0x7f0700f6;
    public static int dp_180 = 0x7f0700f7;
    public static int dp_181 = 0x7f0700f8;
    public static int dp_182 = 0x7f0700f9;
    public static int dp_183 = 0x7f0700fa;
    public static int dp_184 = 0x7f0700fb;
    public static int dp_185 = 0x7f0700fc;
    public static int dp_186 = 0x7f0700fd;
    public static int dp_187 = 0x7f0700fe;
    public static int dp_188 = 0x7f0700ff;
    public static int dp_189 = 0x7f070100;
    public static int dp_19 = 0x7f070101;
    public static int dp_190 = 0x7f070102;
    public static int dp_191 = 0x7f070103;
    public static int dp_192 = 0x7f070104;
    public static int dp_193 = 0x7f070105;
    public static int dp_194 = 0x7f070106;
    public static int dp_195 = 0x7f070107;
    public static int dp_196 = 0x7f070108;
    public static int dp_197 = 0x7f070109;
    public static int dp_198 = 0x7f07010a;
    public static int dp_199 = 0x7f07010b;
    public static int dp_2 = 0x7f07010c;
    public static int dp_20 = 0x7f07010d;
    public static int dp_200 = 0x7f07010e;
    public static int dp_201 = 0x7f07010f;
    public static int dp_202 = 0x7f070110;
    public static int dp_203 = 0x7f070111;
    public static int dp_204 = 0x7f070112;
    public static int dp_205 = 0x7f070113;
    public static int dp_206 = 0x7f070114;
    public static int dp_207 = 0x7f070115;
    public static int dp_208 = 0x7f070116;
    public static int dp_209 = 0x7f070117;
    public static int dp_21 = 0x7f070118;
    public static int dp_210 = 0x7f070119;
    public static int dp_211 = 0x7f07011a;
    public static int dp_212 = 0x7f07011b;
    public static int dp_213 = 0x7f07011c;
    public static int dp_214 = 0x7f07011d;
    public static int dp_215 = 0x7f07011e;
    public static int dp_216 = 0x7f07011f;
    public static int dp_217 = 0x7f070120;
    public static int dp_218 = 0x7f070121;
    public static int dp_219 = 0x7f070122;
    public static int dp_22 = 0x7f070123;
    public static int dp_220 = 0x7f070124;
    public static int dp_221 = 0x7f070125;
    public static int dp_222 = 0x7f070126;
    public static int dp_223 = 0x7f070127;
    public static int dp_224 = 0x7f070128;
    public static int dp_225 = 0x7f070129;
    public static int dp_226 = 0x7f07012a;
    public static int dp_227 = 0x7f07012b;
    public static int dp_228 = 0x7f07012c;
    public static int dp_229 = 0x7f07012d;
    public static int dp_23 = 0x7f07012e;
    public static int dp_230 = 0x7f07012f;
    public static int dp_231 = 0x7f070130;
    public static int dp_232 = 0x7f070131;
    public static int dp_233 = 0x7f070132;
    public static int dp_234 = 0x7f070133;
    public static int dp_235 = 0x7f070134;
    public static int dp_236 = 0x7f070135;
    public static int dp_237 = 0x7f070136;
    public static int dp_238 = 0x7f070137;
    public static int dp_239 = 0x7f070138;
    public static int dp_24 = 0x7f070139;
    public static int dp_240 = 0x7f07013a;
    public static int dp_241 = 0x7f07013b;
    public static int dp_242 = 0x7f07013c;
    public static int dp_243 = 0x7f07013d;
    public static int dp_244 = 0x7f07013e;
    public static int dp_245 = 0x7f07013f;
    public static int dp_246 = 0x7f070140;
    public static int dp_247 = 0x7f070141;
    public static int dp_248 = 0x7f070142;
    public static int dp_249 = 0x7f070143;
    public static int dp_25 = 0x7f070144;
    public static int dp_250 = 0x7f070145;
    public static int dp_251 = 0x7f070146;
    public static int dp_252 = 0x7f070147;
    public static int dp_253 = 0x7f070148;
    public static int dp_254 = 0x7f070149;
    public static int dp_255 = 0x7f07014a;
    public static int dp_256 = 0x7f07014b;
    public static int dp_257 = 0x7f07014c;
    public static int dp_258 = 0x7f07014d;
    public static int dp_259 = 0x7f07014e;
    public static int dp_26 = 0x7f07014f;
    public static int dp_260 = 0x7f070150;
    public static int dp_261 = 0x7f070151;
    public static int dp_262 = 0x7f070152;
    public static int dp_263 = 0x7f070153;
    public static int dp_264 = 0x7f070154;
    public static int dp_265 = 0x7f070155;
    public static int dp_266 = 0x7f070156;
    public static int dp_267 = 0x7f070157;
    public static int dp_268 = 0x7f070158;
    public static int dp_269 = 0x7f070159;
    public static int dp_27 = 0x7f07015a;
    public static int dp_270 = 0x7f07015b;
    public static int dp_271 = 0x7f07015c;
    public static int dp_272 = 0x7f07015d;
    public static int dp_273 = 0x7f07015e;
    public static int dp_274 = 0x7f07015f;
    public static int dp_275 = 0x7f070160;
    public static int dp_276 = 0x7f070161;
    public static int dp_277 = 0x7f070162;
    public static int dp_278 = 0x7f070163;
    public static int dp_279 = 0x7f070164;
    public static int dp_28 = 0x7f070165;
    public static int dp_280 = 0x7f070166;
    public static int dp_281 = 0x7f070167;
    public static int dp_282 = 0x7f070168;
    public static int dp_283 = 0x7f070169;
    public static int dp_284 = 0x7f07016a;
    public static int dp_285 = 0x7f07016b;
    public static int dp_286 = 0x7f07016c;
    public static int dp_287 = 0x7f07016d;
    public static int dp_288 = 0x7f07016e;
    public static int dp_289 = 0x7f07016f;
    public static int dp_29 = 0x7f070170;
    public static int dp_290 = 0x7f070171;
    public static int dp_291 = 0x7f070172;
    public static int dp_292 = 0x7f070173;
    public static int dp_293 = 0x7f070174;
    public static int dp_294 = 0x7f070175;
    public static int dp_295 = 0x7f070176;
    public static int dp_296 = 0x7f070177;
    public static int dp_297 = 0x7f070178;
    public static int dp_298 = 0x7f070179;
    public static int dp_299 = 0x7f07017a;
    public static int dp_3 = 0x7f07017b;
    public static int dp_30 = 0x7f07017c;
    public static int dp_300 = 0x7f07017d;
    public static int dp_31 = 0x7f07017e;
    public static int dp_32 = 0x7f07017f;
    public static int dp_323 = 0x7f070180;
    public static int dp_328 = 0x7f070181;
    public static int dp_33 = 0x7f070182;
    public static int dp_330 = 0x7f070183;
    public static int dp_34 = 0x7f070184;
    public static int dp_341 = 0x7f070185;
    public static int dp_35 = 0x7f070186;
    public static int dp_350 = 0x7f070187;
    public static int dp_36 = 0x7f070188;
    public static int dp_360 = 0x7f070189;
    public static int dp_37 = 0x7f07018a;
    public static int dp_38 = 0x7f07018b;
    public static int dp_382 = 0x7f07018c;
    public static int dp_386 = 0x7f07018d;
    public static int dp_39 = 0x7f07018e;
    public static int dp_4 = 0x7f07018f;
    public static int dp_40 = 0x7f070190;
    public static int dp_400 = 0x7f070191;
    public static int dp_41 = 0x7f070192;
    public static int dp_42 = 0x7f070193;
    public static int dp_43 = 0x7f070194;
    public static int dp_44 = 0x7f070195;
    public static int dp_45 = 0x7f070196;
    public static int dp_46 = 0x7f070197;
    public static int dp_47 = 0x7f070198;
    public static int dp_48 = 0x7f070199;
    public static int dp_49 = 0x7f07019a;
    public static int dp_5 = 0x7f07019b;
    public static int dp_50 = 0x7f07019c;
    public static int dp_51 = 0x7f07019d;
    public static int dp_52 = 0x7f07019e;
    public static int dp_53 = 0x7f07019f;
    public static int dp_54 = 0x7f0701a0;
    public static int dp_55 = 0x7f0701a1;
    public static int dp_56 = 0x7f0701a2;
    public static int dp_57 = 0x7f0701a3;
    public static int dp_58 = 0x7f0701a4;
    public static int dp_59 = 0x7f0701a5;
    public static int dp_6 = 0x7f0701a6;
    public static int dp_60 = 0x7f0701a7;
    public static int dp_61 = 0x7f0701a8;
    public static int dp_62 = 0x7f0701a9;
    public static int dp_63 = 0x7f0701aa;
    public static int dp_64 = 0x7f0701ab;
    public static int dp_65 = 0x7f0701ac;
    public static int dp_66 = 0x7f0701ad;
    public static int dp_67 = 0x7f0701ae;
    public static int dp_68 = 0x7f0701af;
    public static int dp_69 = 0x7f0701b0;
    public static int dp_7 = 0x7f0701b1;
    public static int dp_70 = 0x7f0701b2;
    public static int dp_71 = 0x7f0701b3;
    public static int dp_72 = 0x7f0701b4;
    public static int dp_73 = 0x7f0701b5;
    public static int dp_74 = 0x7f0701b6;
    public static int dp_75 = 0x7f0701b7;
    public static int dp_76 = 0x7f0701b8;
    public static int dp_77 = 0x7f0701b9;
    public static int dp_78 = 0x7f0701ba;
    public static int dp_79 = 0x7f0701bb;
    public static int dp_8 = 0x7f0701bc;
    public static int dp_80 = 0x7f0701bd;
    public static int dp_81 = 0x7f0701be;
    public static int dp_82 = 0x7f0701bf;
    public static int dp_83 = 0x7f0701c0;
    public static int dp_84 = 0x7f0701c1;
    public static int dp_85 = 0x7f0701c2;
    public static int dp_86 = 0x7f0701c3;
    public static int dp_87 = 0x7f0701c4;
    public static int dp_88 = 0x7f0701c5;
    public static int dp_89 = 0x7f0701c6;
    public static int dp_9 = 0x7f0701c7;
    public static int dp_90 = 0x7f0701c8;
    public static int dp_91 = 0x7f0701c9;
    public static int dp_92 = 0x7f0701ca;
    public static int dp_93 = 0x7f0701cb;
    public static int dp_94 = 0x7f0701cc;
    public static int dp_95 = 0x7f0701cd;
    public static int dp_96 = 0x7f0701ce;
    public static int dp_97 = 0x7f0701cf;
    public static int dp_98 = 0x7f0701d0;
    public static int dp_99 = 0x7f0701d1;
    public static int dp_ueg_10 = 0x7f0701d2;
    public static int dp_ueg_30 = 0x7f0701d3;
    public static int fab_margin = 0x7f0701d4;
    public static int height_actionsheet_title = 0x7f0701d8;
    public static int height_alert_button = 0x7f0701d9;
    public static int height_alert_title = 0x7f0701da;
    public static int marginBottom_actionsheet_msg = 0x7f070363;
    public static int marginBottom_alert_msg = 0x7f070364;
    public static int margin_actionsheet_left_right = 0x7f070365;
    public static int margin_alert_left_right = 0x7f070366;
    public static int nav_header_height = 0x7f070451;
    public static int nav_header_vertical_spacing = 0x7f070452;
    public static int radius_alertview = 0x7f070467;
    public static int radius_svprogresshuddefault = 0x7f070468;
    public static int size_divier = 0x7f070469;
    public static int sp_1 = 0x7f07046a;
    public static int sp_10 = 0x7f07046b;
    public static int sp_100 = 0x7f07046c;
    public static int sp_11 = 0x7f07046d;
    public static int sp_12 = 0x7f07046e;
    public static int sp_13 = 0x7f07046f;
    public static int sp_14 = 0x7f070470;
    public static int sp_15 = 0x7f070471;
    public static int sp_16 = 0x7f070472;
    public static int sp_17 = 0x7f070473;
    public static int sp_18 = 0x7f070474;
    public static int sp_19 = 0x7f070475;
    public static int sp_2 = 0x7f070476;
    public static int sp_20 = 0x7f070477;
    public static int sp_21 = 0x7f070478;
    public static int sp_22 = 0x7f070479;
    public static int sp_23 = 0x7f07047a;
    public static int sp_24 = 0x7f07047b;
    public static int sp_25 = 0x7f07047c;
    public static int sp_26 = 0x7f07047d;
    public static int sp_27 = 0x7f07047e;
    public static int sp_28 = 0x7f07047f;
    public static int sp_29 = 0x7f070480;
    public static int sp_3 = 0x7f070481;
    public static int sp_30 = 0x7f070482;
    public static int sp_31 = 0x7f070483;
    public static int sp_32 = 0x7f070484;
    public static int sp_33 = 0x7f070485;
    public static int sp_34 = 0x7f070486;
    public static int sp_35 = 0x7f070487;
    public static int sp_36 = 0x7f070488;
    public static int sp_37 = 0x7f070489;
    public static int sp_38 = 0x7f07048a;
    public static int sp_39 = 0x7f07048b;
    public static int sp_4 = 0x7f07048c;
    public static int sp_40 = 0x7f07048d;
    public static int sp_41 = 0x7f07048e;
    public static int sp_42 = 0x7f07048f;
    public static int sp_43 = 0x7f070490;
    public static int sp_44 = 0x7f070491;
    public static int sp_45 = 0x7f070492;
    public static int sp_46 = 0x7f070493;
    public static int sp_47 = 0x7f070494;
    public static int sp_48 = 0x7f070495;
    public static int sp_49 = 0x7f070496;
    public static int sp_5 = 0x7f070497;
    public static int sp_50 = 0x7f070498;
    public static int sp_51 = 0x7f070499;
    public static int sp_52 = 0x7f07049a;
    public static int sp_53 = 0x7f07049b;
    public static int sp_54 = 0x7f07049c;
    public static int sp_55 = 0x7f07049d;
    public static int sp_56 = 0x7f07049e;
    public static int sp_57 = 0x7f07049f;
    public static int sp_58 = 0x7f0704a0;
    public static int sp_59 = 0x7f0704a1;
    public static int sp_6 = 0x7f0704a2;
    public static int sp_60 = 0x7f0704a3;
    public static int sp_61 = 0x7f0704a4;
    public static int sp_62 = 0x7f0704a5;
    public static int sp_63 = 0x7f0704a6;
    public static int sp_64 = 0x7f0704a7;
    public static int sp_65 = 0x7f0704a8;
    public static int sp_66 = 0x7f0704a9;
    public static int sp_67 = 0x7f0704aa;
    public static int sp_68 = 0x7f0704ab;
    public static int sp_69 = 0x7f0704ac;
    public static int sp_7 = 0x7f0704ad;
    public static int sp_70 = 0x7f0704ae;
    public static int sp_71 = 0x7f0704af;
    public static int sp_72 = 0x7f0704b0;
    public static int sp_73 = 0x7f0704b1;
    public static int sp_74 = 0x7f0704b2;
    public static int sp_75 = 0x7f0704b3;
    public static int sp_76 = 0x7f0704b4;
    public static int sp_77 = 0x7f0704b5;
    public static int sp_78 = 0x7f0704b6;
    public static int sp_79 = 0x7f0704b7;
    public static int sp_8 = 0x7f0704b8;
    public static int sp_80 = 0x7f0704b9;
    public static int sp_81 = 0x7f0704ba;
    public static int sp_82 = 0x7f0704bb;
    public static int sp_83 = 0x7f0704bc;
    public static int sp_84 = 0x7f0704bd;
    public static int sp_85 = 0x7f0704be;
    public static int sp_86 = 0x7f0704bf;
    public static int sp_87 = 0x7f0704c0;
    public static int sp_88 = 0x7f0704c1;
    public static int sp_89 = 0x7f0704c2;
    public static int sp_9 = 0x7f0704c3;
    public static int sp_90 = 0x7f0704c4;
    public static int sp_91 = 0x7f0704c5;
    public static int sp_92 = 0x7f0704c6;
    public static int sp_93 = 0x7f0704c7;
    public static int sp_94 = 0x7f0704c8;
    public static int sp_95 = 0x7f0704c9;
    public static int sp_96 = 0x7f0704ca;
    public static int sp_97 = 0x7f0704cb;
    public static int sp_98 = 0x7f0704cc;
    public static int sp_99 = 0x7f0704cd;
    public static int textSize_actionsheet_msg = 0x7f0704d2;
    public static int textSize_actionsheet_title = 0x7f0704d3;
    public static int textSize_alert_button = 0x7f0704d4;
    public static int textSize_alert_msg = 0x7f0704d5;
    public static int textSize_alert_title = 0x7f0704d6;
    public static int text_size_13sp = 0x7f0704d7;
    public static int title_bar_height = 0x7f0704d9;

    private dimen() {}
  }

  public static final class drawable {
    public static int bg_actionsheet_cancel = 0x7f08007d;
    public static int bg_actionsheet_header = 0x7f08007e;
    public static int bg_alertbutton_bottom = 0x7f08007f;
    public static int bg_alertbutton_left = 0x7f080080;
    public static int bg_alertbutton_none = 0x7f080081;
    public static int bg_alertbutton_right = 0x7f080082;
    public static int bg_alertview_alert = 0x7f080083;
    public static int bg_security_code = 0x7f08008c;
    public static int bg_svprogresshuddefault = 0x7f08008e;
    public static int footer_error = 0x7f0800bc;
    public static int footer_loading = 0x7f0800bd;
    public static int footer_loading_progress = 0x7f0800be;
    public static int ic_svstatus_loading = 0x7f0800d2;
    public static int loading_progress_bg = 0x7f0800e8;
    public static int pet_tab_foucs_bg = 0x7f080133;
    public static int photo_choose_bg = 0x7f080134;
    public static int selector_back = 0x7f080145;
    public static int selector_back_white = 0x7f080146;
    public static int white_ring_bg = 0x7f080163;

    private drawable() {}
  }

  public static final class id {
    public static int alertButtonListView = 0x7f09006b;
    public static int bottom = 0x7f09008b;
    public static int content_container = 0x7f0900de;
    public static int divide = 0x7f090106;
    public static int end_viewstub = 0x7f09012e;
    public static int etName = 0x7f090131;
    public static int etName1 = 0x7f090132;
    public static int image = 0x7f090194;
    public static int img_back = 0x7f090196;
    public static int item_code_iv1 = 0x7f0901a0;
    public static int item_code_iv2 = 0x7f0901a1;
    public static int item_code_iv3 = 0x7f0901a2;
    public static int item_code_iv4 = 0x7f0901a3;
    public static int item_edittext = 0x7f0901a4;
    public static int iv_more = 0x7f0901c0;
    public static int layout_empty = 0x7f0901ce;
    public static int left = 0x7f0901cf;
    public static int ll = 0x7f0901e9;
    public static int loAlertButtons = 0x7f09021a;
    public static int loAlertHeader = 0x7f09021b;
    public static int loading_progress = 0x7f09021d;
    public static int loading_text = 0x7f09021e;
    public static int loading_view = 0x7f09021f;
    public static int loading_viewstub = 0x7f090220;
    public static int network_error_viewstub = 0x7f09027a;
    public static int outmost_container = 0x7f0902a7;
    public static int right = 0x7f090310;
    public static int rlDialogContainer = 0x7f090314;
    public static int toolbar = 0x7f0903e3;
    public static int top = 0x7f0903e4;
    public static int tvAlert = 0x7f0903ef;
    public static int tvAlertCancel = 0x7f0903f0;
    public static int tvAlertMsg = 0x7f0903f1;
    public static int tvAlertTitle = 0x7f0903f2;
    public static int tv_cancel_date = 0x7f090429;
    public static int tv_count = 0x7f090437;
    public static int tv_message = 0x7f09047a;
    public static int tv_more = 0x7f090480;
    public static int tv_select_title = 0x7f0904ab;
    public static int tv_storage_date = 0x7f0904bc;
    public static int txtLoading = 0x7f0904da;
    public static int txt_title = 0x7f0904db;
    public static int viewStubHorizontal = 0x7f0904e7;
    public static int viewStubVertical = 0x7f0904e8;

    private id() {}
  }

  public static final class integer {
    public static int animation_default_duration = 0x7f0a0002;
    public static int svanimation_default_duration = 0x7f0a0045;

    private integer() {}
  }

  public static final class layout {
    public static int alertext_form = 0x7f0c0069;
    public static int common_list_empty = 0x7f0c006a;
    public static int common_list_footer_end = 0x7f0c006b;
    public static int common_list_footer_error = 0x7f0c006c;
    public static int common_list_footer_loading = 0x7f0c006d;
    public static int date = 0x7f0c0071;
    public static int dialog_load = 0x7f0c0088;
    public static int dialog_loading = 0x7f0c0089;
    public static int include_alertheader = 0x7f0c00c2;
    public static int item_alertbutton = 0x7f0c00c3;
    public static int layout_alertview = 0x7f0c00d0;
    public static int layout_alertview_actionsheet = 0x7f0c00d1;
    public static int layout_alertview_alert = 0x7f0c00d2;
    public static int layout_alertview_alert_horizontal = 0x7f0c00d3;
    public static int layout_alertview_alert_vertical = 0x7f0c00d4;
    public static int layout_toolbar = 0x7f0c00d5;
    public static int layout_toolbar_redbg = 0x7f0c00d6;
    public static int view_list_footer = 0x7f0c0124;
    public static int view_security_code = 0x7f0c0125;

    private layout() {}
  }

  public static final class mipmap {
    public static int back = 0x7f0f000b;
    public static int icon_back = 0x7f0f0039;
    public static int icon_back_press = 0x7f0f003a;
    public static int icon_back_pressed = 0x7f0f003b;
    public static int icon_back_unpress = 0x7f0f003c;
    public static int icon_back_white_pressed = 0x7f0f003d;
    public static int icon_back_white_unpress = 0x7f0f003e;
    public static int icon_more = 0x7f0f0095;
    public static int icon_refresh = 0x7f0f00a2;
    public static int img_empty = 0x7f0f00dd;

    private mipmap() {}
  }

  public static final class string {
    public static int Photo = 0x7f110010;
    public static int UpImage = 0x7f11001c;
    public static int camera = 0x7f1100a5;
    public static int cancel = 0x7f1100a6;
    public static int confirm = 0x7f1100d8;
    public static int edit_message = 0x7f11013e;
    public static int er_timeout = 0x7f110148;
    public static int error = 0x7f11014a;
    public static int loading = 0x7f1101e2;
    public static int message_hint = 0x7f110227;
    public static int no_data_available = 0x7f11029b;
    public static int select_a_time = 0x7f110310;
    public static int text_foot_end = 0x7f11039a;
    public static int text_foot_error = 0x7f11039b;
    public static int text_foot_loading = 0x7f11039c;
    public static int to_settings = 0x7f1103b1;

    private string() {}
  }

  public static final class style {
    public static int Dialog = 0x7f120127;
    public static int fullScreen_dialog = 0x7f12046a;
    public static int main_menu_animstyle = 0x7f12046d;
    public static int no_title = 0x7f12046f;
    public static int text_editStyle = 0x7f120474;
    public static int toolbar_theme = 0x7f120475;
    public static int transparentFrameWindowStyle = 0x7f120476;

    private style() {}
  }

  public static final class styleable {
    public static int CircleImageView_border_color = 0;
    public static int CircleImageView_border_overlay = 1;
    public static int CircleImageView_border_width = 2;
    public static int CustomCircleProgressBar_direction = 0;
    public static int CustomCircleProgressBar_inside_color = 1;
    public static int CustomCircleProgressBar_max_progress = 2;
    public static int CustomCircleProgressBar_outside_color = 3;
    public static int CustomCircleProgressBar_outside_radius = 4;
    public static int CustomCircleProgressBar_progress = 5;
    public static int CustomCircleProgressBar_progress_text_color = 6;
    public static int CustomCircleProgressBar_progress_text_size = 7;
    public static int CustomCircleProgressBar_progress_width = 8;
    public static int CustomCircleProgressBar_show_progress_text = 9;
    public static int[] CircleImageView = new int[] {
      0x7f04007c,
      0x7f04007d,
      0x7f04007e
    };
    public static int[] CustomCircleProgressBar = new int[] {
      0x7f040186,
      0x7f04025a,
      0x7f040337,
      0x7f0403b6,
      0x7f0403b7,
      0x7f0403e5,
      0x7f0403ed,
      0x7f0403ee,
      0x7f0403ef,
      0x7f040436
    };

    private styleable() {}
  }
}
