/*
 * Holds only int constants, each set to the hexadecimal number its name spells after view_, so
 * every name shares the high part 0x7f0a0000, which is 2131361792, and differs only in the low 16
 * bits. Because every value is fixed by its name and names are unique, no two fields share a
 * value. The class has no methods and no per-instance state; callers read the static fields
 * directly.
 */
package app.resources;

/**
 * Being static final ints with constant initialisers, these are compile-time constants: javac
 * copies the number into each class that reads them, so a changed value reaches callers only after
 * they are recompiled, and the fields can serve as switch case labels.
 */
public final class ViewIds {
    /**
     * Worked value: 0x7f0a0000 is 2131361792, and the suffix 0x00a4 adds 164, giving 2131361956.
     */
    public static final int view_7f0a00a4=2131361956;
    public static final int view_7f0a02a5=2131362469;
    public static final int view_7f0a02dd=2131362525;
    /**
     * Declaration order is neither by name nor by value: after 0x052b the next line drops back to
     * 0x00a5, so find a constant by searching its name rather than scanning for its neighbours.
     */
    public static final int view_7f0a052b=2131363115;
    public static final int view_7f0a00a5=2131361957;
    public static final int view_7f0a02a6=2131362470;
    public static final int view_7f0a02de=2131362526;
    public static final int view_7f0a052c=2131363116;
    public static final int view_7f0a00a6=2131361958;
    public static final int view_7f0a02a7=2131362471;
    public static final int view_7f0a02df=2131362527;
    public static final int view_7f0a052d=2131363117;
    public static final int view_7f0a00b0=2131361968;
    public static final int view_7f0a02a8=2131362472;
    /**
     * 0x0328 is 3·256 + 40 = 808, so the value is 2131361792 + 808 = 2131362600.
     */
    public static final int view_7f0a0328=2131362600;
    public static final int view_7f0a052e=2131363118;
    public static final int view_7f0a0128=2131362088;
    public static final int view_7f0a02a9=2131362473;
    public static final int view_7f0a032d=2131362605;
    public static final int view_7f0a0534=2131363124;
    public static final int view_7f0a012a=2131362090;
    public static final int view_7f0a02aa=2131362474;
    /**
     * 0x0352 = 768 + 82 = 850, giving 2131362642.
     */
    public static final int view_7f0a0352=2131362642;
    public static final int view_7f0a053f=2131363135;
    public static final int view_7f0a014e=2131362126;
    public static final int view_7f0a02ab=2131362475;
    public static final int view_7f0a038a=2131362698;
    public static final int view_7f0a0540=2131363136;
    public static final int view_7f0a0176=2131362166;
    public static final int view_7f0a02ac=2131362476;
    /**
     * A convenient check: 0x03e8 is exactly 1000, so this value sits 1000 above the shared base,
     * at 2131362792.
     */
    public static final int view_7f0a03e8=2131362792;
    public static final int view_7f0a0542=2131363138;
    public static final int view_7f0a0177=2131362167;
    public static final int view_7f0a02ad=2131362477;
    public static final int view_7f0a03e9=2131362793;
    public static final int view_7f0a0548=2131363144;
    public static final int view_7f0a0178=2131362168;
    public static final int view_7f0a02ae=2131362478;
    public static final int view_7f0a03ea=2131362794;
    public static final int view_7f0a0549=2131363145;
    public static final int view_7f0a017e=2131362174;
    public static final int view_7f0a02af=2131362479;
    public static final int view_7f0a03eb=2131362795;
    public static final int view_7f0a054a=2131363146;
    public static final int view_7f0a017f=2131362175;
    public static final int view_7f0a02b0=2131362480;
    public static final int view_7f0a0433=2131362867;
    public static final int view_7f0a0581=2131363201;
    public static final int view_7f0a0180=2131362176;
    public static final int view_7f0a02b1=2131362481;
    public static final int view_7f0a0434=2131362868;
    public static final int view_7f0a0584=2131363204;
    public static final int view_7f0a0184=2131362180;
    public static final int view_7f0a02b2=2131362482;
    public static final int view_7f0a0435=2131362869;
    public static final int view_7f0a0586=2131363206;
    public static final int view_7f0a0185=2131362181;
    public static final int view_7f0a02b3=2131362483;
    public static final int view_7f0a0436=2131362870;
    /**
     * 0x058d = 1280 + 141 = 1421 above the base, so 2131363213.
     */
    public static final int view_7f0a058d=2131363213;
    public static final int view_7f0a0186=2131362182;
    public static final int view_7f0a02b4=2131362484;
    public static final int view_7f0a043c=2131362876;
    public static final int view_7f0a05ca=2131363274;
    public static final int view_7f0a0187=2131362183;
    public static final int view_7f0a02b5=2131362485;
    public static final int view_7f0a0448=2131362888;
    /**
     * The low part 0x0788 is 7·256 + 136 = 1928, giving 2131363720; the 0x07xx names reach
     * furthest above the base.
     */
    public static final int view_7f0a0788=2131363720;
    public static final int view_7f0a018c=2131362188;
    public static final int view_7f0a02b6=2131362486;
    public static final int view_7f0a044b=2131362891;
    public static final int view_7f0a078b=2131363723;
    public static final int view_7f0a018d=2131362189;
    public static final int view_7f0a02b7=2131362487;
    public static final int view_7f0a044d=2131362893;
    public static final int view_7f0a078c=2131363724;
    public static final int view_7f0a018e=2131362190;
    public static final int view_7f0a02b8=2131362488;
    public static final int view_7f0a044e=2131362894;
    public static final int view_7f0a078e=2131363726;
    public static final int view_7f0a018f=2131362191;
    public static final int view_7f0a02b9=2131362489;
    /**
     * 0x0454 = 1024 + 84 = 1108, giving 2131362900; each 0x100 step in the suffix adds 256 to the
     * value.
     */
    public static final int view_7f0a0454=2131362900;
    public static final int view_7f0a0790=2131363728;
    public static final int view_7f0a0193=2131362195;
    /**
     * The suffix steps from 0x02ba here to 0x02bc four lines down, so the values 2131362490 and
     * 2131362492 leave a gap; values need not be consecutive.
     */
    public static final int view_7f0a02ba=2131362490;
    public static final int view_7f0a046a=2131362922;
    public static final int view_7f0a0791=2131363729;
    public static final int view_7f0a01a1=2131362209;
    public static final int view_7f0a02bc=2131362492;
    public static final int view_7f0a0474=2131362932;
    public static final int view_7f0a0792=2131363730;
    public static final int view_7f0a01b0=2131362224;
    public static final int view_7f0a02bd=2131362493;
    public static final int view_7f0a0476=2131362934;
    /**
     * Within one column the values rise by small steps: 0x0793, 0x0794 and 0x0796 on every fourth
     * line give 2131363731, 2131363732 and 2131363734.
     */
    public static final int view_7f0a0793=2131363731;
    public static final int view_7f0a01b5=2131362229;
    public static final int view_7f0a02be=2131362494;
    public static final int view_7f0a0478=2131362936;
    public static final int view_7f0a0794=2131363732;
    public static final int view_7f0a01c0=2131362240;
    public static final int view_7f0a02bf=2131362495;
    public static final int view_7f0a047a=2131362938;
    public static final int view_7f0a0796=2131363734;
    /**
     * From this line the repeating group widens from four declarations to five, and its first
     * entry, 0x0066 = 102, is the smallest suffix in the class, giving 2131361894.
     */
    public static final int view_7f0a0066=2131361894;
    public static final int view_7f0a01c3=2131362243;
    public static final int view_7f0a02c0=2131362496;
    public static final int view_7f0a047d=2131362941;
    public static final int view_7f0a0797=2131363735;
    public static final int view_7f0a0067=2131361895;
    public static final int view_7f0a01c4=2131362244;
    public static final int view_7f0a02c1=2131362497;
    public static final int view_7f0a047e=2131362942;
    public static final int view_7f0a0798=2131363736;
    public static final int view_7f0a0068=2131361896;
    public static final int view_7f0a01c5=2131362245;
    public static final int view_7f0a02c2=2131362498;
    public static final int view_7f0a047f=2131362943;
    public static final int view_7f0a0799=2131363737;
    public static final int view_7f0a0069=2131361897;
    public static final int view_7f0a01c6=2131362246;
    public static final int view_7f0a02c3=2131362499;
    public static final int view_7f0a0497=2131362967;
    public static final int view_7f0a079a=2131363738;
    public static final int view_7f0a006a=2131361898;
    /**
     * 0x022e is 512 + 46 = 558 above the base, so 2131362350.
     */
    public static final int view_7f0a022e=2131362350;
    public static final int view_7f0a02c4=2131362500;
    public static final int view_7f0a04b0=2131362992;
    public static final int view_7f0a079d=2131363741;
    public static final int view_7f0a006b=2131361899;
    public static final int view_7f0a024c=2131362380;
    public static final int view_7f0a02c5=2131362501;
    public static final int view_7f0a04b1=2131362993;
    public static final int view_7f0a07a1=2131363745;
    public static final int view_7f0a006c=2131361900;
    public static final int view_7f0a024d=2131362381;
    /**
     * 0x02c7 is 512 + 199 = 711, so 2131362503.
     */
    public static final int view_7f0a02c7=2131362503;
    public static final int view_7f0a04b2=2131362994;
    public static final int view_7f0a07a2=2131363746;
    public static final int view_7f0a0080=2131361920;
    public static final int view_7f0a0261=2131362401;
    public static final int view_7f0a02c8=2131362504;
    public static final int view_7f0a04b3=2131362995;
    public static final int view_7f0a07a3=2131363747;
    public static final int view_7f0a0083=2131361923;
    public static final int view_7f0a0262=2131362402;
    public static final int view_7f0a02c9=2131362505;
    /**
     * 0x04b5 = 1024 + 181 = 1205, giving 2131362997.
     */
    public static final int view_7f0a04b5=2131362997;
    public static final int view_7f0a07a5=2131363749;
    public static final int view_7f0a0084=2131361924;
    public static final int view_7f0a0267=2131362407;
    public static final int view_7f0a02cb=2131362507;
    public static final int view_7f0a04b6=2131362998;
    /**
     * This suffix, 0x07c8 = 1992, is the largest here, so 2131363784 is the top value; like all
     * values it stays below Integer.MAX_VALUE (2147483647) and is positive. The four-entry
     * grouping resumes on the next line.
     */
    public static final int view_7f0a07c8=2131363784;
    public static final int view_7f0a0085=2131361925;
    public static final int view_7f0a0273=2131362419;
    public static final int view_7f0a02cc=2131362508;
    public static final int view_7f0a04b8=2131363000;
    public static final int view_7f0a0086=2131361926;
    /**
     * 0x028c = 512 + 140 = 652, giving 2131362444.
     */
    public static final int view_7f0a028c=2131362444;
    public static final int view_7f0a02cd=2131362509;
    public static final int view_7f0a04bb=2131363003;
    public static final int view_7f0a0087=2131361927;
    public static final int view_7f0a028e=2131362446;
    public static final int view_7f0a02ce=2131362510;
    public static final int view_7f0a04bc=2131363004;
    /**
     * 0x0088 = 136, so 2131361928; the first column here counts up by one every four lines, from
     * 0x0085 to 0x0093.
     */
    public static final int view_7f0a0088=2131361928;
    public static final int view_7f0a0294=2131362452;
    public static final int view_7f0a02cf=2131362511;
    public static final int view_7f0a04bd=2131363005;
    public static final int view_7f0a0089=2131361929;
    public static final int view_7f0a0295=2131362453;
    public static final int view_7f0a02d0=2131362512;
    public static final int view_7f0a04be=2131363006;
    public static final int view_7f0a008a=2131361930;
    public static final int view_7f0a0296=2131362454;
    public static final int view_7f0a02d1=2131362513;
    /**
     * 0x0507 = 1280 + 7 = 1287, giving 2131363079.
     */
    public static final int view_7f0a0507=2131363079;
    public static final int view_7f0a008b=2131361931;
    public static final int view_7f0a0297=2131362455;
    public static final int view_7f0a02d2=2131362514;
    public static final int view_7f0a0508=2131363080;
    public static final int view_7f0a008c=2131361932;
    public static final int view_7f0a0298=2131362456;
    /**
     * When adding a field, set it to the hexadecimal its name spells, as here 0x02d4 = 724 gives
     * 2131362516; a mismatch would break the name-to-value pairing that every other field keeps.
     */
    public static final int view_7f0a02d4=2131362516;
    public static final int view_7f0a0509=2131363081;
    public static final int view_7f0a008d=2131361933;
    public static final int view_7f0a029a=2131362458;
    public static final int view_7f0a02d5=2131362517;
    public static final int view_7f0a0512=2131363090;
    public static final int view_7f0a008e=2131361934;
    public static final int view_7f0a029b=2131362459;
    public static final int view_7f0a02d6=2131362518;
    public static final int view_7f0a0513=2131363091;
    public static final int view_7f0a008f=2131361935;
    public static final int view_7f0a029c=2131362460;
    public static final int view_7f0a02d7=2131362519;
    /**
     * 0x051b is 1280 + 27 = 1307, hence 2131363099.
     */
    public static final int view_7f0a051b=2131363099;
    public static final int view_7f0a0090=2131361936;
    public static final int view_7f0a029d=2131362461;
    public static final int view_7f0a02d8=2131362520;
    public static final int view_7f0a051c=2131363100;
    public static final int view_7f0a0091=2131361937;
    public static final int view_7f0a029e=2131362462;
    public static final int view_7f0a02d9=2131362521;
    public static final int view_7f0a051f=2131363103;
    public static final int view_7f0a0092=2131361938;
    /**
     * Here 0x02a1 = 673 gives 2131362465, below the 0x02a4 on the second line of the last group.
     */
    public static final int view_7f0a02a1=2131362465;
    public static final int view_7f0a02da=2131362522;
    public static final int view_7f0a0523=2131363107;
    public static final int view_7f0a0093=2131361939;
    public static final int view_7f0a02a3=2131362467;
    public static final int view_7f0a02db=2131362523;
    public static final int view_7f0a0524=2131363108;
    /**
     * 0x00a3 = 163 sorts just before the first field's 0x00a4 yet is declared near the end,
     * another case where position in the file says nothing about value.
     */
    public static final int view_7f0a00a3=2131361955;
    public static final int view_7f0a02a4=2131362468;
    public static final int view_7f0a02dc=2131362524;
    /**
     * Last field: 0x0525 = 1280 + 37 = 1317, so 2131361792 + 1317 = 2131363109.
     */
    public static final int view_7f0a0525=2131363109;
}
