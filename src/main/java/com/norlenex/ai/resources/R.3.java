package com.norlenex.ai.resources;

/**
 * Generated resource-id class. Among others it holds the "dimen" id
 * constants for the sw-qualified sizes.
 */
public final class R {

  public static final class dimen {
    private dimen() {}

    public static int sw_628dp = 0x7f070b1c;

    public static int sw_629dp = 0x7f070b1d;

    public static int sw_62dp = 0x7f070b1e;

    public static int sw_62sp = 0x7f070b1f;

    public static int sw_630dp = 0x7f070b20;

    public static int sw_631dp = 0x7f070b21;

    public static int sw_632dp = 0x7f070b22;

    public static int sw_633dp = 0x7f070b23;

    public static int sw_634dp = 0x7f070b24;

    public static int sw_635dp = 0x7f070b25;

    public static int sw_636dp = 0x7f070b26;

    public static int sw_637dp = 0x7f070b27;

    public static int sw_638dp = 0x7f070b28;

    public static int sw_639dp = 0x7f070b29;

    public static int sw_63dp = 0x7f070b2a;

    public static int sw_63sp = 0x7f070b2b;

    public static int sw_640dp = 0x7f070b2c;

    public static int sw_641dp = 0x7f070b2d;

    public static int sw_642dp = 0x7f070b2e;

    public static int sw_643dp = 0x7f070b2f;

    public static int sw_644dp = 0x7f070b30;

    public static int sw_645dp = 0x7f070b31;

    public static int sw_646dp = 0x7f070b32;

    public static int sw_647dp = 0x7f070b33;

    public static int sw_648dp = 0x7f070b34;

    public static int sw_649dp = 0x7f070b35;

    public static int sw_64dp = 0x7f070b36;

    public static int sw_64sp = 0x7f070b37;

    public static int sw_650dp = 0x7f070b38;

    public static int sw_651dp = 0x7f070b39;

    public static int sw_652dp = 0x7f070b3a;

    public static int sw_653dp = 0x7f070b3b;

    public static int sw_654dp = 0x7f070b3c;

    public static int sw_655dp = 0x7f070b3d;

    public static int sw_656dp = 0x7f070b3e;

    public static int sw_657dp = 0x7f070b3f;

    public static int sw_658dp = 0x7f070b40;

    public static int sw_659dp = 0x7f070b41;

    public static int sw_65dp = 0x7f070b42;

    public static int sw_65sp = 0x7f070b43;

    public static int sw_660dp = 0x7f070b44;

    public static int sw_661dp = 0x7f070b45;

    public static int sw_662dp = 0x7f070b46;

    public static int sw_663dp = 0x7f070b47;

    public static int sw_664dp = 0x7f070b48;

    public static int sw_665dp = 0x7f070b49;

    public static int sw_666dp = 0x7f070b4a;

    public static int sw_667dp = 0x7f070b4b;

    public static int sw_668dp = 0x7f070b4c;

    public static int sw_669dp = 0x7f070b4d;

    public static int sw_66dp = 0x7f070b4e;

    public static int sw_66sp = 0x7f070b4f;

    public static int sw_670dp = 0x7f070b50;

    public static int sw_671dp = 0x7f070b51;

    public static int sw_672dp = 0x7f070b52;

    public static int sw_673dp = 0x7f070b53;

    public static int sw_674dp = 0x7f070b54;

    public static int sw_675dp = 0x7f070b55;

    public static int sw_676dp = 0x7f070b56;

    public static int sw_677dp = 0x7f070b57;

    public static int sw_678dp = 0x7f070b58;

    public static int sw_679dp = 0x7f070b59;

    public static int sw_67dp = 0x7f070b5a;

    public static int sw_67sp = 0x7f070b5b;

    public static int sw_680dp = 0x7f070b5c;

    public static int sw_681dp = 0x7f070b5d;

    public static int sw_682dp = 0x7f070b5e;

    public static int sw_683dp = 0x7f070b5f;

    public static int sw_684dp = 0x7f070b60;

    public static int sw_685dp = 0x7f070b61;

    public static int sw_686dp = 0x7f070b62;

    public static int sw_687dp = 0x7f070b63;

    public static int sw_688dp = 0x7f070b64;

    public static int sw_689dp = 0x7f070b65;

    public static int sw_68dp = 0x7f070b66;

    public static int sw_68sp = 0x7f070b67;

    public static int sw_690dp = 0x7f070b68;

    public static int sw_691dp = 0x7f070b69;

    public static int sw_692dp = 0x7f070b6a;

    public static int sw_693dp = 0x7f070b6b;

    public static int sw_694dp = 0x7f070b6c;

    public static int sw_695dp = 0x7f070b6d;

    public static int sw_696dp = 0x7f070b6e;

    public static int sw_697dp = 0x7f070b6f;

    public static int sw_698dp = 0x7f070b70;

    public static int sw_699dp = 0x7f070b71;

    public static int sw_69dp = 0x7f070b72;

    public static int sw_69sp = 0x7f070b73;

    public static int sw_6dp = 0x7f070b74;

    public static int sw_6sp = 0x7f070b75;

    public static int sw_700dp = 0x7f070b76;

    public static int sw_701dp = 0x7f070b77;

    public static int sw_702dp = 0x7f070b78;

    public static int sw_703dp = 0x7f070b79;

    public static int sw_704dp = 0x7f070b7a;

    public static int sw_705dp = 0x7f070b7b;

    public static int sw_706dp = 0x7f070b7c;

    public static int sw_707dp = 0x7f070b7d;

    public static int sw_708dp = 0x7f070b7e;

    public static int sw_709dp = 0x7f070b7f;

    public static int sw_70dp = 0x7f070b80;

    public static int sw_70sp = 0x7f070b81;

    public static int sw_710dp = 0x7f070b82;

    public static int sw_711dp = 0x7f070b83;

    public static int sw_712dp = 0x7f070b84;

    public static int sw_713dp = 0x7f070b85;

    public static int sw_714dp = 0x7f070b86;

    public static int sw_715dp = 0x7f070b87;

    public static int sw_716dp = 0x7f070b88;

    public static int sw_717dp = 0x7f070b89;

    public static int sw_718dp = 0x7f070b8a;

    public static int sw_719dp = 0x7f070b8b;

    public static int sw_71dp = 0x7f070b8c;

    public static int sw_71sp = 0x7f070b8d;

    public static int sw_720dp = 0x7f070b8e;

    public static int sw_721dp = 0x7f070b8f;

    public static int sw_722dp = 0x7f070b90;

    public static int sw_723dp = 0x7f070b91;

    public static int sw_724dp = 0x7f070b92;

    public static int sw_725dp = 0x7f070b93;

    public static int sw_726dp = 0x7f070b94;

    public static int sw_727dp = 0x7f070b95;

    public static int sw_728dp = 0x7f070b96;

    public static int sw_729dp = 0x7f070b97;

    public static int sw_72dp = 0x7f070b98;

    public static int sw_72sp = 0x7f070b99;

    public static int sw_730dp = 0x7f070b9a;

    public static int sw_731dp = 0x7f070b9b;

    public static int sw_732dp = 0x7f070b9c;

    public static int sw_733dp = 0x7f070b9d;

    public static int sw_734dp = 0x7f070b9e;

    public static int sw_735dp = 0x7f070b9f;

    public static int sw_736dp = 0x7f070ba0;

    public static int sw_737dp = 0x7f070ba1;

    public static int sw_738dp = 0x7f070ba2;

    public static int sw_739dp = 0x7f070ba3;

    public static int sw_73dp = 0x7f070ba4;

    public static int sw_73sp = 0x7f070ba5;

    public static int sw_740dp = 0x7f070ba6;

    public static int sw_741dp = 0x7f070ba7;

    public static int sw_742dp = 0x7f070ba8;

    public static int sw_743dp = 0x7f070ba9;

    public static int sw_744dp = 0x7f070baa;

    public static int sw_745dp = 0x7f070bab;

    public static int sw_746dp = 0x7f070bac;

    public static int sw_747dp = 0x7f070bad;

    public static int sw_748dp = 0x7f070bae;

    public static int sw_749dp = 0x7f070baf;

    public static int sw_74dp = 0x7f070bb0;

    public static int sw_74sp = 0x7f070bb1;

    public static int sw_750dp = 0x7f070bb2;

    public static int sw_751dp = 0x7f070bb3;

    public static int sw_752dp = 0x7f070bb4;

    public static int sw_753dp = 0x7f070bb5;

    public static int sw_754dp = 0x7f070bb6;

    public static int sw_755dp = 0x7f070bb7;

    public static int sw_756dp = 0x7f070bb8;

    public static int sw_757dp = 0x7f070bb9;

    public static int sw_758dp = 0x7f070bba;

    public static int sw_759dp = 0x7f070bbb;

    public static int sw_75dp = 0x7f070bbc;

    public static int sw_75sp = 0x7f070bbd;

    public static int sw_760dp = 0x7f070bbe;

    public static int sw_761dp = 0x7f070bbf;

    public static int sw_762dp = 0x7f070bc0;

    public static int sw_763dp = 0x7f070bc1;

    public static int sw_764dp = 0x7f070bc2;

    public static int sw_765dp = 0x7f070bc3;

    public static int sw_766dp = 0x7f070bc4;

    public static int sw_767dp = 0x7f070bc5;

    public static int sw_768dp = 0x7f070bc6;

    public static int sw_769dp = 0x7f070bc7;

    public static int sw_76dp = 0x7f070bc8;

    public static int sw_76sp = 0x7f070bc9;

    public static int sw_770dp = 0x7f070bca;

    public static int sw_771dp = 0x7f070bcb;

    public static int sw_772dp = 0x7f070bcc;

    public static int sw_773dp = 0x7f070bcd;

    public static int sw_774dp = 0x7f070bce;

    public static int sw_775dp = 0x7f070bcf;

    public static int sw_776dp = 0x7f070bd0;

    public static int sw_777dp = 0x7f070bd1;

    public static int sw_778dp = 0x7f070bd2;

    public static int sw_779dp = 0x7f070bd3;

    public static int sw_77dp = 0x7f070bd4;

    public static int sw_77sp = 0x7f070bd5;

    public static int sw_780dp = 0x7f070bd6;

    public static int sw_781dp = 0x7f070bd7;

    public static int sw_782dp = 0x7f070bd8;

    public static int sw_783dp = 0x7f070bd9;

    public static int sw_784dp = 0x7f070bda;

    public static int sw_785dp = 0x7f070bdb;

    public static int sw_786dp = 0x7f070bdc;

    public static int sw_787dp = 0x7f070bdd;

    public static int sw_788dp = 0x7f070bde;

    public static int sw_789dp = 0x7f070bdf;

    public static int sw_78dp = 0x7f070be0;

    public static int sw_78sp = 0x7f070be1;

    public static int sw_790dp = 0x7f070be2;

    public static int sw_791dp = 0x7f070be3;

    public static int sw_792dp = 0x7f070be4;

    public static int sw_793dp = 0x7f070be5;

    public static int sw_794dp = 0x7f070be6;

    public static int sw_795dp = 0x7f070be7;

    public static int sw_796dp = 0x7f070be8;

    public static int sw_797dp = 0x7f070be9;

    public static int sw_798dp = 0x7f070bea;

    public static int sw_799dp = 0x7f070beb;

    public static int sw_79dp = 0x7f070bec;

    public static int sw_79sp = 0x7f070bed;

    public static int sw_7dp = 0x7f070bee;

    public static int sw_7sp = 0x7f070bef;

    public static int sw_800dp = 0x7f070bf0;

    public static int sw_801dp = 0x7f070bf1;

    public static int sw_802dp = 0x7f070bf2;

    public static int sw_803dp = 0x7f070bf3;

    public static int sw_804dp = 0x7f070bf4;

    public static int sw_805dp = 0x7f070bf5;

    public static int sw_806dp = 0x7f070bf6;

    public static int sw_807dp = 0x7f070bf7;

    public static int sw_808dp = 0x7f070bf8;

    public static int sw_809dp = 0x7f070bf9;

    public static int sw_80dp = 0x7f070bfa;

    public static int sw_80sp = 0x7f070bfb;

    public static int sw_810dp = 0x7f070bfc;

    public static int sw_811dp = 0x7f070bfd;

    public static int sw_812dp = 0x7f070bfe;

    public static int sw_813dp = 0x7f070bff;

    public static int sw_814dp = 0x7f070c00;

    public static int sw_815dp = 0x7f070c01;

    public static int sw_816dp = 0x7f070c02;

    public static int sw_817dp = 0x7f070c03;

    public static int sw_818dp = 0x7f070c04;

    public static int sw_819dp = 0x7f070c05;

    public static int sw_81dp = 0x7f070c06;

    public static int sw_81sp = 0x7f070c07;

    public static int sw_820dp = 0x7f070c08;

    public static int sw_821dp = 0x7f070c09;

    public static int sw_822dp = 0x7f070c0a;

    public static int sw_823dp = 0x7f070c0b;

    public static int sw_824dp = 0x7f070c0c;

    public static int sw_825dp = 0x7f070c0d;

    public static int sw_826dp = 0x7f070c0e;

    public static int sw_827dp = 0x7f070c0f;

    public static int sw_828dp = 0x7f070c10;

    public static int sw_829dp = 0x7f070c11;

    public static int sw_82dp = 0x7f070c12;

    public static int sw_82sp = 0x7f070c13;

    public static int sw_830dp = 0x7f070c14;

    public static int sw_831dp = 0x7f070c15;

    public static int sw_832dp = 0x7f070c16;

    public static int sw_833dp = 0x7f070c17;

    public static int sw_834dp = 0x7f070c18;

    public static int sw_835dp = 0x7f070c19;

    public static int sw_836dp = 0x7f070c1a;

    public static int sw_837dp = 0x7f070c1b;

    public static int sw_838dp = 0x7f070c1c;

    public static int sw_839dp = 0x7f070c1d;

    public static int sw_83dp = 0x7f070c1e;

    public static int sw_83sp = 0x7f070c1f;

    public static int sw_840dp = 0x7f070c20;

    public static int sw_841dp = 0x7f070c21;

    public static int sw_842dp = 0x7f070c22;

    public static int sw_843dp = 0x7f070c23;

    public static int sw_844dp = 0x7f070c24;

    public static int sw_845dp = 0x7f070c25;

    public static int sw_846dp = 0x7f070c26;

    public static int sw_847dp = 0x7f070c27;

    public static int sw_848dp = 0x7f070c28;

    public static int sw_849dp = 0x7f070c29;

    public static int sw_84dp = 0x7f070c2a;

    public static int sw_84sp = 0x7f070c2b;

    public static int sw_850dp = 0x7f070c2c;

    public static int sw_851dp = 0x7f070c2d;

    public static int sw_852dp = 0x7f070c2e;

    public static int sw_853dp = 0x7f070c2f;

    public static int sw_854dp = 0x7f070c30;

    public static int sw_855dp = 0x7f070c31;

    public static int sw_856dp = 0x7f070c32;

    public static int sw_857dp = 0x7f070c33;

    public static int sw_858dp = 0x7f070c34;

    public static int sw_859dp = 0x7f070c35;

    public static int sw_85dp = 0x7f070c36;

    public static int sw_85sp = 0x7f070c37;

    public static int sw_860dp = 0x7f070c38;

    public static int sw_861dp = 0x7f070c39;

    public static int sw_862dp = 0x7f070c3a;

    public static int sw_863dp = 0x7f070c3b;

    public static int sw_864dp = 0x7f070c3c;

    public static int sw_865dp = 0x7f070c3d;

    public static int sw_866dp = 0x7f070c3e;

    public static int sw_867dp = 0x7f070c3f;

    public static int sw_868dp = 0x7f070c40;

    public static int sw_869dp = 0x7f070c41;

    public static int sw_86dp = 0x7f070c42;

    public static int sw_86sp = 0x7f070c43;

    public static int sw_870dp = 0x7f070c44;

    public static int sw_871dp = 0x7f070c45;

    public static int sw_872dp = 0x7f070c46;

    public static int sw_873dp = 0x7f070c47;

    public static int sw_874dp = 0x7f070c48;

    public static int sw_875dp = 0x7f070c49;

    public static int sw_876dp = 0x7f070c4a;

    public static int sw_877dp = 0x7f070c4b;

    public static int sw_878dp = 0x7f070c4c;

    public static int sw_879dp = 0x7f070c4d;

    public static int sw_87dp = 0x7f070c4e;

    public static int sw_87sp = 0x7f070c4f;

    public static int sw_880dp = 0x7f070c50;

    public static int sw_881dp = 0x7f070c51;

    public static int sw_882dp = 0x7f070c52;

    public static int sw_883dp = 0x7f070c53;

    public static int sw_884dp = 0x7f070c54;

    public static int sw_885dp = 0x7f070c55;

    public static int sw_886dp = 0x7f070c56;

    public static int sw_887dp = 0x7f070c57;

    public static int sw_888dp = 0x7f070c58;

    public static int sw_889dp = 0x7f070c59;

    public static int sw_88dp = 0x7f070c5a;

    public static int sw_88sp = 0x7f070c5b;

    public static int sw_890dp = 0x7f070c5c;

    public static int sw_891dp = 0x7f070c5d;

    public static int sw_892dp = 0x7f070c5e;

    public static int sw_893dp = 0x7f070c5f;

    public static int sw_894dp = 0x7f070c60;

    public static int sw_895dp = 0x7f070c61;

    public static int sw_896dp = 0x7f070c62;

    public static int sw_897dp = 0x7f070c63;

    public static int sw_898dp = 0x7f070c64;

    public static int sw_899dp = 0x7f070c65;

    public static int sw_89dp = 0x7f070c66;

    public static int sw_89sp = 0x7f070c67;

    public static int sw_8dp = 0x7f070c68;

    public static int sw_8sp = 0x7f070c69;

    public static int sw_900dp = 0x7f070c6a;

    public static int sw_901dp = 0x7f070c6b;

    public static int sw_902dp = 0x7f070c6c;

    public static int sw_903dp = 0x7f070c6d;

    public static int sw_904dp = 0x7f070c6e;

    public static int sw_905dp = 0x7f070c6f;

    public static int sw_906dp = 0x7f070c70;

    public static int sw_907dp = 0x7f070c71;

    public static int sw_908dp = 0x7f070c72;

    public static int sw_909dp = 0x7f070c73;

    public static int sw_90dp = 0x7f070c74;

    public static int sw_90sp = 0x7f070c75;

    public static int sw_910dp = 0x7f070c76;

    public static int sw_911dp = 0x7f070c77;

    public static int sw_912dp = 0x7f070c78;

    public static int sw_913dp = 0x7f070c79;

    public static int sw_914dp = 0x7f070c7a;

    public static int sw_915dp = 0x7f070c7b;

    public static int sw_916dp = 0x7f070c7c;

    public static int sw_917dp = 0x7f070c7d;

    public static int sw_918dp = 0x7f070c7e;

    public static int sw_919dp = 0x7f070c7f;

    public static int sw_91dp = 0x7f070c80;

    public static int sw_91sp = 0x7f070c81;

    public static int sw_920dp = 0x7f070c82;

    public static int sw_921dp = 0x7f070c83;

    public static int sw_922dp = 0x7f070c84;

    public static int sw_923dp = 0x7f070c85;

    public static int sw_924dp = 0x7f070c86;

    public static int sw_925dp = 0x7f070c87;

    public static int sw_926dp = 0x7f070c88;

    public static int sw_927dp = 0x7f070c89;

    public static int sw_928dp = 0x7f070c8a;

    public static int sw_929dp = 0x7f070c8b;

    public static int sw_92dp = 0x7f070c8c;

    public static int sw_92sp = 0x7f070c8d;

    public static int sw_930dp = 0x7f070c8e;

    public static int sw_931dp = 0x7f070c8f;

    public static int sw_932dp = 0x7f070c90;

    public static int sw_933dp = 0x7f070c91;

    public static int sw_934dp = 0x7f070c92;

    public static int sw_935dp = 0x7f070c93;

    public static int sw_936dp = 0x7f070c94;

    public static int sw_937dp = 0x7f070c95;

    public static int sw_938dp = 0x7f070c96;

    public static int sw_939dp = 0x7f070c97;

    public static int sw_93dp = 0x7f070c98;

    public static int sw_93sp = 0x7f070c99;

    public static int sw_940dp = 0x7f070c9a;

    public static int sw_941dp = 0x7f070c9b;

    public static int sw_942dp = 0x7f070c9c;

    public static int sw_943dp = 0x7f070c9d;

    public static int sw_944dp = 0x7f070c9e;

    public static int sw_945dp = 0x7f070c9f;

    public static int sw_946dp = 0x7f070ca0;

    public static int sw_947dp = 0x7f070ca1;

    public static int sw_948dp = 0x7f070ca2;

    public static int sw_949dp = 0x7f070ca3;

    public static int sw_94dp = 0x7f070ca4;

    public static int sw_94sp = 0x7f070ca5;

    public static int sw_950dp = 0x7f070ca6;

    public static int sw_951dp = 0x7f070ca7;

    public static int sw_952dp = 0x7f070ca8;

    public static int sw_953dp = 0x7f070ca9;

    public static int sw_954dp = 0x7f070caa;

    public static int sw_955dp = 0x7f070cab;

    public static int sw_956dp = 0x7f070cac;

    public static int sw_957dp = 0x7f070cad;

    public static int sw_958dp = 0x7f070cae;

    public static int sw_959dp = 0x7f070caf;

    public static int sw_95dp = 0x7f070cb0;

    public static int sw_95sp = 0x7f070cb1;

    public static int sw_960dp = 0x7f070cb2;

    public static int sw_961dp = 0x7f070cb3;

    public static int sw_962dp = 0x7f070cb4;

    public static int sw_963dp = 0x7f070cb5;

    public static int sw_964dp = 0x7f070cb6;

    public static int sw_965dp = 0x7f070cb7;

    public static int sw_966dp = 0x7f070cb8;

    public static int sw_967dp = 0x7f070cb9;

    public static int sw_968dp = 0x7f070cba;

    public static int sw_969dp = 0x7f070cbb;

    public static int sw_96dp = 0x7f070cbc;

    public static int sw_96sp = 0x7f070cbd;

    public static int sw_970dp = 0x7f070cbe;

    public static int sw_971dp = 0x7f070cbf;

    public static int sw_972dp = 0x7f070cc0;

    public static int sw_973dp = 0x7f070cc1;

    public static int sw_974dp = 0x7f070cc2;

    public static int sw_975dp = 0x7f070cc3;

    public static int sw_976dp = 0x7f070cc4;

    public static int sw_977dp = 0x7f070cc5;

    public static int sw_978dp = 0x7f070cc6;

    public static int sw_979dp = 0x7f070cc7;

    public static int sw_97dp = 0x7f070cc8;

    public static int sw_97sp = 0x7f070cc9;

    public static int sw_980dp = 0x7f070cca;

    public static int sw_981dp = 0x7f070ccb;

    public static int sw_982dp = 0x7f070ccc;

    public static int sw_983dp = 0x7f070ccd;

    public static int sw_984dp = 0x7f070cce;

    public static int sw_985dp = 0x7f070ccf;

    public static int sw_986dp = 0x7f070cd0;

    public static int sw_987dp = 0x7f070cd1;

    public static int sw_988dp = 0x7f070cd2;

    public static int sw_989dp = 0x7f070cd3;

    public static int sw_98dp = 0x7f070cd4;

    public static int sw_98sp = 0x7f070cd5;

    public static int sw_990dp = 0x7f070cd6;

    public static int sw_991dp = 0x7f070cd7;

    public static int sw_992dp = 0x7f070cd8;

    public static int sw_993dp = 0x7f070cd9;

    public static int sw_994dp = 0x7f070cda;

    public static int sw_995dp = 0x7f070cdb;

    public static int sw_996dp = 0x7f070cdc;

    public static int sw_997dp = 0x7f070cdd;

    public static int sw_998dp = 0x7f070cde;

    public static int sw_999dp = 0x7f070cdf;

    public static int sw_99dp = 0x7f070ce0;

    public static int sw_99sp = 0x7f070ce1;

    public static int sw_9dp = 0x7f070ce2;

    public static int sw_9sp = 0x7f070ce3;
  }
}
