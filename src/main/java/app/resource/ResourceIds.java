/*
 * Holds fixed tables of attribute resource ids as int arrays, plus int constants that serve as
 * positions into such arrays, and computes nothing itself. The arrays are built once, in
 * declaration order, by the class's static initialiser the first time the class is used, and every
 * reader then shares them through the static fields. Nothing in code ties an index constant to any
 * one array, so choosing the right constant for an array is left to the code that reads them. The
 * index values run from 0 to 62, so using one with an array that is too short throws
 * ArrayIndexOutOfBoundsException at run time; the compiler does not catch it.
 */
package app.resource;

/**
 * Declared final with no methods, so it cannot be subclassed and offers only the static fields
 * below, reached as ResourceIds.resourceIds01 and so on or through a static import.
 */
public final class ResourceIds
{
    // Attribute resource id arrays
    static public final int[] resourceIds01 = new int[]{2130968667, 2130968674, 2130968675, 2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130968904, 2130968936, 2130968937, 2130968981, 2130969086, 2130969093, 2130969102, 2130969103, 2130969106, 2130969125, 2130969158, 2130969297, 2130969380, 2130969467, 2130969499, 2130969500, 2130969707, 2130969710, 2130969820, 2130969838};
    /**
     * Single element, 16842931, which is also element 0 of resourceIds40 and resourceIds62, so
     * index 0 reads the same id from all three arrays. No array field here is a compile-time
     * constant: each is allocated when the class is initialised, and final fixes only the
     * reference, so a write such as resourceIds02[0] = x changes what every later reader of the
     * field sees.
     */
    static public final int[] resourceIds02 = new int[]{16842931};
    static public final int[] resourceIds03 = new int[]{16843071};
    /**
     * Length 0: a loop over it runs zero times, and every index, 0 included, throws
     * ArrayIndexOutOfBoundsException, so none of the index constants below can be used with this
     * array.
     */
    static public final int[] resourceIds04 = new int[]{};
    /**
     * Six elements, indices 0 to 5. The first two, 2130968667 and 2130968674, sit at the same
     * indices 0 and 1 as in resourceIds01. The ids 2130969086, 2130969710 and 2130969838 are at
     * indices 3, 4 and 5 here but at 13, 26 and 28 in resourceIds01, so an index that is right for
     * one array reads a different id in the other.
     */
    static public final int[] resourceIds05 = new int[]{2130968667, 2130968674, 2130968815, 2130969086, 2130969710, 2130969838};
    static public final int[] resourceIds06 = new int[]{2130969006, 2130969135};
    /**
     * Eight elements, valid indices 0 to 7; an index constant of 8 or more, such as attrIndex11 =
     * 8, is one past the end here.
     */
    static public final int[] resourceIds07 = new int[]{16842994, 2130968751, 2130968752, 2130969283, 2130969284, 2130969374, 2130969593, 2130969605};
    /**
     * Same six values in the same order as resourceIds109, but a separate array object:
     * resourceIds08 == resourceIds109 is false, Arrays.equals(resourceIds08, resourceIds109) is
     * true, and a write into one does not show up in the other.
     */
    static public final int[] resourceIds08 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * The id 16843161 is at index 1 here but at index 0 in resourceIds10 and resourceIds110, so
     * the same id needs a different position in each of these arrays.
     */
    static public final int[] resourceIds09 = new int[]{16842960, 16843161};
    static public final int[] resourceIds10 = new int[]{16843161, 16843849, 16843850, 16843851};
    static public final int[] resourceIds11 = new int[]{16842964, 16843919, 16844096, 2130968981, 2130969008, 2130969271, 2130969272, 2130969697};
    static public final int[] resourceIds12 = new int[]{2130969691, 2130969692, 2130969694, 2130969695};
    static public final int[] resourceIds13 = new int[]{2130969266, 2130969267};
    static public final int[] resourceIds14 = new int[]{16843033, 2130969626, 2130969817, 2130969818};
    static public final int[] resourceIds15 = new int[]{16843074, 2130969811, 2130969812, 2130969813};
    static public final int[] resourceIds16 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * 21 elements, valid indices 0 to 20. attrIndex09 = 21 is exactly one past the end and would
     * throw here, while it fits the 23-element resourceIds81.
     */
    static public final int[] resourceIds17 = new int[]{16842804, 2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130968948, 2130968951, 2130968952, 2130968955, 2130968959, 2130968960, 2130968961, 2130968962, 2130969036, 2130969061, 2130969070, 2130969184, 2130969275, 2130969764, 2130969793};
    /**
     * With 127 elements, indices 0 to 126, this is the longest array in the class, so every index
     * constant below, whose largest value is 62, falls inside it.
     */
    static public final int[] resourceIds18 = new int[]{16842839, 16842926, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968617, 2130968628, 2130968629, 2130968630, 2130968631, 2130968659, 2130968722, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748, 2130968753, 2130968754, 2130968768, 2130968777, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968837, 2130968838, 2130968844, 2130968875, 2130968926, 2130968931, 2130968932, 2130968941, 2130968943, 2130968966, 2130968967, 2130968977, 2130968978, 2130968980, 2130969102, 2130969117, 2130969279, 2130969280, 2130969281, 2130969282, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969417, 2130969418, 2130969419, 2130969466, 2130969468, 2130969505, 2130969508, 2130969509, 2130969510, 2130969550, 2130969555, 2130969558, 2130969559, 2130969617, 2130969618, 2130969724, 2130969775, 2130969777, 2130969778, 2130969779, 2130969781, 2130969782, 2130969783, 2130969784, 2130969787, 2130969788, 2130969841, 2130969842, 2130969843, 2130969844, 2130969885, 2130969922, 2130969923, 2130969924, 2130969925, 2130969926, 2130969927, 2130969928, 2130969929, 2130969930, 2130969931};
    static public final int[] resourceIds19 = new int[]{2130968668, 2130968678, 2130968680, 2130969104, 2130969334, 2130969387, 2130969884};
    static public final int[] resourceIds20 = new int[]{16843065, 2130969091, 2130969127, 2130969353, 2130969576, 2130969580, 2130969852, 2130969855, 2130969857};
    /**
     * Eleven elements; its last three, at indices 8, 9 and 10, are 2130969409, 2130969411 and
     * 2130969412, the same values that make up resourceIds54 at indices 0, 1 and 2.
     */
    static public final int[] resourceIds21 = new int[]{2130968676, 2130968981, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023, 2130969094, 2130969409, 2130969411, 2130969412};
    static public final int[] resourceIds22 = new int[]{2130968676, 2130968981, 2130969150, 2130969153, 2130969155, 2130969156, 2130969159, 2130969171, 2130969172, 2130969173, 2130969183, 2130969349};
    /**
     * Thirteen elements; the last, at index 12, is 2130969571, so attrIndex226 = 12 reaches
     * exactly the final entry here.
     */
    static public final int[] resourceIds23 = new int[]{16843840, 2130968676, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968703, 2130968704, 2130968705, 2130969078, 2130969568, 2130969571};
    static public final int[] resourceIds24 = new int[]{2130968638};
    static public final int[] resourceIds25 = new int[]{16843071, 16843072, 2130968758, 2130968759, 2130968760, 2130968762, 2130968763, 2130968764, 2130968865, 2130968866, 2130968868, 2130968869, 2130968871};
    /**
     * 42 elements, valid indices 0 to 41. attrIndex185 = 42 is one past the end here, while the
     * longer arrays resourceIds18, 35, 36, 38, 60 and 118 contain it.
     */
    static public final int[] resourceIds26 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968771, 2130968772, 2130968775, 2130968776, 2130968778, 2130968779, 2130968780, 2130968782, 2130968783, 2130968784, 2130968785, 2130968786, 2130968787, 2130968788, 2130968793, 2130968794, 2130968795, 2130968797, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968996, 2130969092, 2130969107, 2130969112, 2130969521, 2130969568, 2130969571, 2130969587, 2130969789, 2130969795};
    static public final int[] resourceIds27 = new int[]{2130968770, 2130968789, 2130968790, 2130968791, 2130969562, 2130969606, 2130969608};
    static public final int[] resourceIds28 = new int[]{2130969128, 2130969130, 2130969131};
    static public final int[] resourceIds29 = new int[]{2130968804, 2130968807};
    static public final int[] resourceIds30 = new int[]{2130968805, 2130969325, 2130969563};
    static public final int[] resourceIds31 = new int[]{2130968820, 2130968821, 2130968872, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969016, 2130969341, 2130969540, 2130969542, 2130969698, 2130969820, 2130969825, 2130969840};
    static public final int[] resourceIds32 = new int[]{2130969193, 2130969194};
    static public final int[] resourceIds33 = new int[]{16843173, 16843551, 16844359, 2130968639, 2130969180};
    static public final int[] resourceIds34 = new int[]{16843015, 2130968749, 2130968755, 2130968756};
    /**
     * 110 elements, indices 0 to 109, ending with 2130969886 at index 109. The id 2130968947 sits
     * at index 34 here; compare resourceIds38, where it is at index 37.
     */
    static public final int[] resourceIds35 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968645, 2130968692, 2130968693, 2130968694, 2130968766, 2130968854, 2130968855, 2130968947, 2130969041, 2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969241, 2130969242, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969368, 2130969369, 2130969425, 2130969456, 2130969861, 2130969863, 2130969886};
    /**
     * 91 elements, valid indices 0 to 90. Like resourceIds35 and resourceIds38 it holds the
     * consecutive run 2130969198 to 2130969239, but the entries before the run differ, so the run
     * starts at a different index in each.
     */
    static public final int[] resourceIds36 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843840, 2130968692, 2130968693, 2130968694, 2130968766, 2130968851, 2130968854, 2130968855, 2130969041, 2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969186, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969241, 2130969242, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969260};
    static public final int[] resourceIds37 = new int[]{2130968857, 2130969461};
    /**
     * 112 elements: the ids of resourceIds35 plus 16843189, 16843190 and 2130968919, minus
     * 2130969886. The inserted entries push later ids back, so 2130968947 is at index 37 here
     * instead of 34, and one index constant reads different ids from the two arrays.
     */
    static public final int[] resourceIds38 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968645, 2130968692, 2130968693, 2130968694, 2130968766, 2130968854, 2130968855, 2130968919, 2130968947, 2130969041, 2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969241, 2130969242, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969368, 2130969369, 2130969425, 2130969456, 2130969861, 2130969863};
    static public final int[] resourceIds39 = new int[]{2130969179, 2130969696};
    static public final int[] resourceIds40 = new int[]{16842931, 2130969190, 2130969191, 2130969192, 2130969240, 2130969253, 2130969255};
    static public final int[] resourceIds41 = new int[]{2130968658, 2130968898, 2130968899, 2130968900, 2130968901, 2130968902, 2130968903, 2130968905, 2130968906};
    static public final int[] resourceIds42 = new int[]{2130968652, 2130968654, 2130968690, 2130968823, 2130968958, 2130969076, 2130969616, 2130969798};
    static public final int[] resourceIds43 = new int[]{2130968819, 2130968981, 2130969017, 2130969092, 2130969587, 2130969603};
    static public final int[] resourceIds44 = new int[]{2130968695, 2130968696};
    static public final int[] resourceIds45 = new int[]{16842766, 2130968676, 2130968677, 2130968719, 2130968981, 2130968996, 2130969024, 2130969025, 2130969092, 2130969105, 2130969338, 2130969494, 2130969521, 2130969568, 2130969571, 2130969587, 2130969876};
    /**
     * Its only element, 2130968695, is also element 0 of resourceIds44, so index 0 reads the same
     * id from both arrays; index 1 is valid only in resourceIds44.
     */
    static public final int[] resourceIds46 = new int[]{2130968695};
    static public final int[] resourceIds47 = new int[]{2130969167, 2130969276};
    static public final int[] resourceIds48 = new int[]{2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969068};
    static public final int[] resourceIds49 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969060, 2130969069, 2130969070, 2130969071, 2130969868};
    static public final int[] resourceIds50 = new int[]{16843017, 16843264, 2130969072};
    static public final int[] resourceIds51 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    static public final int[] resourceIds52 = new int[]{16843173, 16844052};
    static public final int[] resourceIds53 = new int[]{2130968641, 2130968741, 2130968874, 2130968895, 2130969407, 2130969534, 2130969535, 2130969538, 2130969888};
    /**
     * Same three values as the last three entries of resourceIds21; index 0 here equals index 8
     * there, index 2 here equals index 10 there.
     */
    static public final int[] resourceIds54 = new int[]{2130969409, 2130969411, 2130969412};
    /**
     * 18 elements. Dropping its first entry, 16843551, leaves the start of resourceIds122, so
     * element k of resourceIds122 equals element k + 1 here for k from 0 to 10.
     */
    static public final int[] resourceIds55 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968897, 2130969074, 2130969368, 2130969370, 2130969861, 2130969863};
    /**
     * 20 elements. The first 16 match resourceIds58 in value and order; only the last four differ.
     * Index 16 gives 2130969890 here and 2130969889 in resourceIds58.
     */
    static public final int[] resourceIds56 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968897, 2130969074, 2130969368, 2130969370, 2130969861, 2130969863, 2130969890, 2130969891, 2130969892, 2130969893};
    static public final int[] resourceIds57 = new int[]{2130968897, 2130968947, 2130969074, 2130969177, 2130969370, 2130969425, 2130969427, 2130969428, 2130969429, 2130969430, 2130969609, 2130969861};
    /**
     * 20 elements, ending with 2130969889 to 2130969892 where resourceIds56 ends with 2130969890
     * to 2130969893, so indices 16 to 19 read ids that are one lower here than in resourceIds56.
     */
    static public final int[] resourceIds58 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968897, 2130969074, 2130969368, 2130969370, 2130969861, 2130969863, 2130969889, 2130969890, 2130969891, 2130969892};
    static public final int[] resourceIds59 = new int[]{2130969074, 2130969370, 2130969371, 2130969372, 2130969389, 2130969391, 2130969392, 2130969865, 2130969866, 2130969867};
    /**
     * 68 elements, indices 0 to 67. The run from 2130969198 starts at index 15 and skips
     * 2130969229: index 45 holds 2130969228 and index 46 holds 2130969230, so indices from 46 on
     * are one lower than a gapless run would give.
     */
    static public final int[] resourceIds60 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968692, 2130968693, 2130968694, 2130968766, 2130968854, 2130968855, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969241, 2130969242, 2130969246, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969337, 2130969343, 2130969352, 2130969357};
    static public final int[] resourceIds61 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968937, 2130968942, 2130969348, 2130969585};
    /**
     * Four elements: 16842931 at index 0, as in resourceIds02 and resourceIds40, then three more,
     * valid indices 0 to 3.
     */
    static public final int[] resourceIds62 = new int[]{16842931, 16842996, 16842997, 16843137};
    static public final int[] resourceIds63 = new int[]{2130969124, 2130969129};
    static public final int[] resourceIds64 = new int[]{16843436, 16843437};
    static public final int[] resourceIds65 = new int[]{2130968669, 2130968670, 2130968671, 2130968672};
    static public final int[] resourceIds66 = new int[]{2130969302, 2130969303, 2130969304, 2130969305, 2130969306};
    static public final int[] resourceIds67 = new int[]{16843296};
    static public final int[] resourceIds68 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968676, 2130968677, 2130968883, 2130968981, 2130969106, 2130969108, 2130969109, 2130969110, 2130969113, 2130969114, 2130969521, 2130969568, 2130969571, 2130969699, 2130969700};
    static public final int[] resourceIds69 = new int[]{2130968769, 2130969562, 2130969608};
    /**
     * Holds 2130969938, the largest literal in the class. It is 16,513,709 below Integer.MAX_VALUE
     * (2147483647), so it is a legal int literal without an L suffix; a value above that bound
     * would not compile as an int.
     */
    static public final int[] resourceIds70 = new int[]{16843277, 2130968907, 2130968908, 2130968909, 2130968910, 2130969385, 2130969507, 2130969936, 2130969937, 2130969938};
    static public final int[] resourceIds71 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969151, 2130969160, 2130969161, 2130969168, 2130969169, 2130969173};
    static public final int[] resourceIds72 = new int[]{16843237, 2130968761, 2130968771, 2130968773, 2130968774, 2130968775, 2130969521, 2130969568, 2130969571, 2130969693, 2130969699, 2130969700};
    /**
     * Same two values in the same order as resourceIds74 but a distinct array object, so == is
     * false between them and Arrays.equals is true; a change to one array's contents leaves the
     * other unchanged.
     */
    static public final int[] resourceIds73 = new int[]{2130968755, 2130969878};
    static public final int[] resourceIds74 = new int[]{2130968755, 2130969878};
    /**
     * The pair 2130969568 and 2130969571 recurs in other arrays at other positions, for example
     * indices 7 and 8 of resourceIds72 and indices 21 and 22 of resourceIds89, so the index of
     * either id depends on which array is read.
     */
    static public final int[] resourceIds75 = new int[]{2130969568, 2130969571};
    static public final int[] resourceIds76 = new int[]{16843958, 16844159, 2130969275};
    static public final int[] resourceIds77 = new int[]{16842804, 16844159, 2130969275};
    static public final int[] resourceIds78 = new int[]{2130968806, 2130969178};
    static public final int[] resourceIds79 = new int[]{2130969379};
    static public final int[] resourceIds80 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * 23 elements, valid indices 0 to 22, so attrIndex09 = 21 reads 2130969577 here, one before
     * the last entry, where the 21-element resourceIds17 ends at index 20.
     */
    static public final int[] resourceIds81 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968593, 2130968613, 2130968615, 2130968640, 2130968858, 2130969113, 2130969114, 2130969388, 2130969577, 2130969846};
    static public final int[] resourceIds82 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969489, 2130969705};
    static public final int[] resourceIds83 = new int[]{2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363};
    static public final int[] resourceIds84 = new int[]{2130968645, 2130968947, 2130969367, 2130969369, 2130969425, 2130969861};
    static public final int[] resourceIds85 = new int[]{2130969390, 2130969393};
    static public final int[] resourceIds86 = new int[]{2130968649, 2130968896, 2130969186, 2130969365, 2130969368, 2130969588};
    static public final int[] resourceIds87 = new int[]{2130968911, 2130969187};
    static public final int[] resourceIds88 = new int[]{2130969760, 2130969761, 2130969762};
    /**
     * 23 elements ending with 2130969568 and 2130969571 at indices 21 and 22.
     */
    static public final int[] resourceIds89 = new int[]{16842964, 16842973, 16843039, 2130968981, 2130969085, 2130969150, 2130969152, 2130969154, 2130969155, 2130969156, 2130969157, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969170, 2130969173, 2130969349, 2130969568, 2130969571};
    static public final int[] resourceIds90 = new int[]{2130968802, 2130969759};
    static public final int[] resourceIds91 = new int[]{2130968944, 2130968945, 2130968946, 2130969273, 2130969331, 2130969342, 2130969373, 2130969383, 2130969394, 2130969847, 2130969848, 2130969849};
    static public final int[] resourceIds92 = new int[]{16843126, 16843465, 2130969406};
    static public final int[] resourceIds93 = new int[]{2130969690};
    static public final int[] resourceIds94 = new int[]{16842972, 16843551, 2130969229, 2130969368, 2130969886};
    /**
     * The id 2130969325 is element 0 here and element 1 of resourceIds30, so the two arrays need
     * different indices to reach it.
     */
    static public final int[] resourceIds95 = new int[]{2130969325};
    static public final int[] resourceIds96 = new int[]{2130969354, 2130969883};
    static public final int[] resourceIds97 = new int[]{2130969408, 2130969414};
    static public final int[] resourceIds98 = new int[]{16842948, 16842987, 16842993, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032, 2130969188, 2130969519, 2130969615, 2130969683};
    static public final int[] resourceIds99 = new int[]{2130969138};
    static public final int[] resourceIds100 = new int[]{2130968702};
    static public final int[] resourceIds101 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968808, 2130968850, 2130968912, 2130969080, 2130969115, 2130969185, 2130969501, 2130969502, 2130969548, 2130969549, 2130969706, 2130969714, 2130969887};
    static public final int[] resourceIds102 = new int[]{2130968878, 2130968879, 2130968880, 2130968881, 2130968882, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888};
    static public final int[] resourceIds103 = new int[]{2130968865, 2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968871, 2130969568, 2130969571, 2130969699, 2130969700};
    /**
     * 22 elements, valid indices 0 to 21; attrIndex253 = 22 is one past the end here.
     */
    static public final int[] resourceIds104 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969083, 2130969084, 2130969181, 2130969182, 2130969799, 2130969800, 2130969801, 2130969802, 2130969803, 2130969808, 2130969809, 2130969810, 2130969814, 2130969852, 2130969853, 2130969854, 2130969856};
    static public final int[] resourceIds105 = new int[]{2130969612, 2130969613, 2130969614};
    static public final int[] resourceIds106 = new int[]{16843039, 2130968614, 2130968646, 2130968673, 2130968676, 2130968677, 2130968981, 2130969332};
    static public final int[] resourceIds107 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969467};
    static public final int[] resourceIds108 = new int[]{16842960, 2130968856};
    /**
     * Equal in contents to resourceIds08; see the note there on separate array objects.
     */
    static public final int[] resourceIds109 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Single element 16843161, also element 0 of resourceIds10 and element 1 of resourceIds09.
     */
    static public final int[] resourceIds110 = new int[]{16843161};
    static public final int[] resourceIds111 = new int[]{2130968913};
    static public final int[] resourceIds112 = new int[]{16843044, 16843045, 16843074, 2130969591, 2130969624, 2130969720, 2130969721, 2130969725, 2130969804, 2130969805, 2130969806, 2130969851, 2130969858, 2130969859};
    /**
     * Its only id, 2130969878, is element 1 of both resourceIds73 and resourceIds74.
     */
    static public final int[] resourceIds113 = new int[]{2130969878};
    static public final int[] resourceIds114 = new int[]{16842754, 16842994, 16843087};
    /**
     * 26 elements. The consecutive ids 2130969731 to 2130969753 fill indices 0 to 22, then
     * 2130969754 is absent, so index 23 holds 2130969755 and index 25 holds 2130969757.
     */
    static public final int[] resourceIds115 = new int[]{2130969731, 2130969732, 2130969733, 2130969734, 2130969735, 2130969736, 2130969737, 2130969738, 2130969739, 2130969740, 2130969741, 2130969742, 2130969743, 2130969744, 2130969745, 2130969746, 2130969747, 2130969748, 2130969749, 2130969750, 2130969751, 2130969752, 2130969753, 2130969755, 2130969756, 2130969757};
    static public final int[] resourceIds116 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969061, 2130969070, 2130969764, 2130969793};
    static public final int[] resourceIds117 = new int[]{2130969791};
    /**
     * 63 elements, indices 0 to 62, so attrIndex323 = 62, the largest index constant, reads this
     * array's last entry, 2130969713.
     */
    static public final int[] resourceIds118 = new int[]{16842766, 16842906, 16843088, 2130968730, 2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968739, 2130968740, 2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130968894, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968999, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969005, 2130969009, 2130969087, 2130969088, 2130969089, 2130969090, 2130969097, 2130969098, 2130969100, 2130969101, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969458, 2130969459, 2130969460, 2130969486, 2130969487, 2130969488, 2130969568, 2130969571, 2130969685, 2130969686, 2130969687, 2130969688, 2130969689, 2130969711, 2130969712, 2130969713};
    static public final int[] resourceIds119 = new int[]{16842804, 2130968994, 2130968995};
    /**
     * 30 elements, valid indices 0 to 29; attrIndex78 = 29 reaches exactly the last entry,
     * 2130969837.
     */
    static public final int[] resourceIds120 = new int[]{16842927, 16843072, 2130968750, 2130968816, 2130968818, 2130968859, 2130968860, 2130968861, 2130968862, 2130968863, 2130968864, 2130969297, 2130969298, 2130969333, 2130969349, 2130969377, 2130969378, 2130969467, 2130969707, 2130969708, 2130969709, 2130969820, 2130969829, 2130969830, 2130969831, 2130969832, 2130969833, 2130969834, 2130969836, 2130969837};
    static public final int[] resourceIds121 = new int[]{16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968676};
    /**
     * Eleven elements, valid indices 0 to 10; it matches resourceIds55 from that array's index 1
     * onward.
     */
    static public final int[] resourceIds122 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};
    static public final int[] resourceIds123 = new int[]{16842960, 2130968665, 2130968852, 2130968853, 2130968969, 2130969187, 2130969366, 2130969425, 2130969684, 2130969860, 2130969862};
    static public final int[] resourceIds124 = new int[]{2130968856, 2130969513, 2130969514, 2130969515, 2130969516};
    static public final int[] resourceIds125 = new int[]{16842752, 16842970, 2130969410, 2130969413, 2130969796};
    static public final int[] resourceIds126 = new int[]{16842964, 2130968676, 2130968677};
    static public final int[] resourceIds127 = new int[]{16842948};
    /**
     * Three elements, valid indices 0 to 2, and the last array in the class; index constants of 3
     * or more are out of range here.
     */
    static public final int[] resourceIds128 = new int[]{16842960, 16842994, 16842995};

    // Indices into the attribute arrays above
    static public final int attrIndex01 = 7;
    /**
     * Unlike the arrays, each index field is a compile-time constant (static final int with a
     * literal value), so the compiler copies the number into every class that uses it. Changing a
     * value here affects other classes only after they are recompiled.
     */
    static public final int attrIndex02 = 2;
    static public final int attrIndex03 = 5;
    /**
     * attrIndex04 and attrIndex05 both hold 1, and many other constants repeat values too; the
     * names can't be told apart by value, so looking a constant up by its number cannot say which
     * one was meant.
     */
    static public final int attrIndex04 = 1;
    static public final int attrIndex05 = 1;
    static public final int attrIndex06 = 12;
    static public final int attrIndex07 = 5;
    static public final int attrIndex08 = 12;
    /**
     * 21 needs an array of at least 22 elements: it fits resourceIds81 (23) and resourceIds89 (23)
     * but throws for resourceIds17, whose 21 elements end at index 20.
     */
    static public final int attrIndex09 = 21;
    static public final int attrIndex10 = 6;
    static public final int attrIndex11 = 8;
    static public final int attrIndex12 = 3;
    static public final int attrIndex13 = 2;
    static public final int attrIndex14 = 2;
    static public final int attrIndex15 = 13;
    static public final int attrIndex16 = 6;
    static public final int attrIndex17 = 13;
    /**
     * The larger values rise by one every few constants: 21, 22 and 23 sit at attrIndex09,
     * attrIndex18 and attrIndex27, and that series continues to 62 at attrIndex323.
     */
    static public final int attrIndex18 = 22;
    static public final int attrIndex19 = 9;
    static public final int attrIndex20 = 4;
    /**
     * 0 reads the first element and is in range for every array here except the empty
     * resourceIds04.
     */
    static public final int attrIndex21 = 0;
    static public final int attrIndex22 = 3;
    static public final int attrIndex23 = 3;
    static public final int attrIndex24 = 14;
    static public final int attrIndex25 = 7;
    static public final int attrIndex26 = 14;
    static public final int attrIndex27 = 23;
    static public final int attrIndex28 = 0;
    static public final int attrIndex29 = 10;
    static public final int attrIndex30 = 5;
    static public final int attrIndex31 = 1;
    static public final int attrIndex32 = 4;
    static public final int attrIndex33 = 15;
    static public final int attrIndex34 = 8;
    static public final int attrIndex35 = 15;
    static public final int attrIndex36 = 24;
    static public final int attrIndex37 = 1;
    static public final int attrIndex38 = 11;
    static public final int attrIndex39 = 6;
    static public final int attrIndex40 = 5;
    static public final int attrIndex41 = 16;
    static public final int attrIndex42 = 9;
    static public final int attrIndex43 = 16;
    static public final int attrIndex44 = 25;
    static public final int attrIndex45 = 2;
    static public final int attrIndex46 = 0;
    static public final int attrIndex47 = 0;
    static public final int attrIndex48 = 6;
    static public final int attrIndex49 = 17;
    static public final int attrIndex50 = 10;
    static public final int attrIndex51 = 17;
    static public final int attrIndex52 = 26;
    static public final int attrIndex53 = 3;
    static public final int attrIndex54 = 0;
    static public final int attrIndex55 = 1;
    static public final int attrIndex56 = 10;
    static public final int attrIndex57 = 18;
    static public final int attrIndex58 = 11;
    static public final int attrIndex59 = 18;
    static public final int attrIndex60 = 27;
    static public final int attrIndex61 = 4;
    static public final int attrIndex62 = 3;
    static public final int attrIndex63 = 1;
    static public final int attrIndex64 = 2;
    static public final int attrIndex65 = 0;
    static public final int attrIndex66 = 11;
    static public final int attrIndex67 = 19;
    static public final int attrIndex68 = 12;
    static public final int attrIndex69 = 19;
    static public final int attrIndex70 = 28;
    static public final int attrIndex71 = 5;
    static public final int attrIndex72 = 2;
    static public final int attrIndex73 = 3;
    static public final int attrIndex74 = 1;
    static public final int attrIndex75 = 20;
    static public final int attrIndex76 = 13;
    static public final int attrIndex77 = 20;
    static public final int attrIndex78 = 29;
    static public final int attrIndex79 = 6;
    static public final int attrIndex80 = 0;
    static public final int attrIndex81 = 4;
    static public final int attrIndex82 = 2;
    static public final int attrIndex83 = 0;
    static public final int attrIndex84 = 14;
    static public final int attrIndex85 = 21;
    static public final int attrIndex86 = 30;
    static public final int attrIndex87 = 1;
    static public final int attrIndex88 = 0;
    static public final int attrIndex89 = 5;
    static public final int attrIndex90 = 3;
    static public final int attrIndex91 = 1;
    static public final int attrIndex92 = 15;
    static public final int attrIndex93 = 22;
    static public final int attrIndex94 = 31;
    static public final int attrIndex95 = 1;
    static public final int attrIndex96 = 3;
    static public final int attrIndex97 = 1;
    static public final int attrIndex98 = 6;
    static public final int attrIndex99 = 4;
    static public final int attrIndex100 = 16;
    static public final int attrIndex101 = 23;
    static public final int attrIndex102 = 32;
    static public final int attrIndex103 = 2;
    static public final int attrIndex104 = 4;
    static public final int attrIndex105 = 7;
    static public final int attrIndex106 = 5;
    static public final int attrIndex107 = 0;
    static public final int attrIndex108 = 17;
    static public final int attrIndex109 = 24;
    /**
     * 33 needs at least 34 elements, which only the longest arrays (resourceIds18, 35, 36, 38, 60
     * and 118) have; resourceIds26 ends at index 41 and would also hold it.
     */
    static public final int attrIndex110 = 33;
    static public final int attrIndex111 = 3;
    static public final int attrIndex112 = 5;
    static public final int attrIndex113 = 0;
    static public final int attrIndex114 = 8;
    static public final int attrIndex115 = 6;
    static public final int attrIndex116 = 1;
    static public final int attrIndex117 = 18;
    static public final int attrIndex118 = 25;
    static public final int attrIndex119 = 34;
    static public final int attrIndex120 = 4;
    static public final int attrIndex121 = 6;
    static public final int attrIndex122 = 1;
    static public final int attrIndex123 = 9;
    static public final int attrIndex124 = 7;
    static public final int attrIndex125 = 19;
    static public final int attrIndex126 = 35;
    static public final int attrIndex127 = 5;
    static public final int attrIndex128 = 7;
    static public final int attrIndex129 = 2;
    /**
     * 10 reads the 11th element: the last entry of the eleven-element resourceIds21 (2130969412)
     * or resourceIds122 (16843840), and out of range for the three-element resourceIds54.
     */
    static public final int attrIndex130 = 10;
    static public final int attrIndex131 = 8;
    static public final int attrIndex132 = 0;
    static public final int attrIndex133 = 0;
    static public final int attrIndex134 = 20;
    static public final int attrIndex135 = 0;
    static public final int attrIndex136 = 36;
    static public final int attrIndex137 = 6;
    static public final int attrIndex138 = 8;
    static public final int attrIndex139 = 11;
    static public final int attrIndex140 = 9;
    static public final int attrIndex141 = 1;
    static public final int attrIndex142 = 21;
    static public final int attrIndex143 = 1;
    /**
     * 37 gives 2130968947 in resourceIds38 but 2130969043 in resourceIds35, because the three
     * extra entries near the start of resourceIds38 shift its later ids back.
     */
    static public final int attrIndex144 = 37;
    static public final int attrIndex145 = 7;
    static public final int attrIndex146 = 9;
    static public final int attrIndex147 = 0;
    static public final int attrIndex148 = 12;
    static public final int attrIndex149 = 10;
    static public final int attrIndex150 = 0;
    static public final int attrIndex151 = 2;
    static public final int attrIndex152 = 38;
    static public final int attrIndex153 = 8;
    static public final int attrIndex154 = 10;
    static public final int attrIndex155 = 1;
    static public final int attrIndex156 = 15;
    static public final int attrIndex157 = 11;
    static public final int attrIndex158 = 0;
    static public final int attrIndex159 = 1;
    static public final int attrIndex160 = 3;
    static public final int attrIndex161 = 39;
    static public final int attrIndex162 = 11;
    static public final int attrIndex163 = 2;
    static public final int attrIndex164 = 16;
    static public final int attrIndex165 = 12;
    static public final int attrIndex166 = 1;
    static public final int attrIndex167 = 0;
    static public final int attrIndex168 = 4;
    static public final int attrIndex169 = 40;
    static public final int attrIndex170 = 0;
    static public final int attrIndex171 = 12;
    static public final int attrIndex172 = 3;
    static public final int attrIndex173 = 13;
    static public final int attrIndex174 = 2;
    static public final int attrIndex175 = 1;
    static public final int attrIndex176 = 5;
    static public final int attrIndex177 = 41;
    static public final int attrIndex178 = 1;
    static public final int attrIndex179 = 13;
    static public final int attrIndex180 = 4;
    static public final int attrIndex181 = 0;
    static public final int attrIndex182 = 14;
    static public final int attrIndex183 = 2;
    static public final int attrIndex184 = 6;
    /**
     * 42 is one past resourceIds26's last index, so it throws there and fits only resourceIds18,
     * 35, 36, 38, 60 and 118.
     */
    static public final int attrIndex185 = 42;
    static public final int attrIndex186 = 2;
    static public final int attrIndex187 = 14;
    static public final int attrIndex188 = 5;
    static public final int attrIndex189 = 15;
    static public final int attrIndex190 = 0;
    static public final int attrIndex191 = 0;
    static public final int attrIndex192 = 3;
    static public final int attrIndex193 = 7;
    static public final int attrIndex194 = 43;
    static public final int attrIndex195 = 3;
    static public final int attrIndex196 = 15;
    static public final int attrIndex197 = 6;
    static public final int attrIndex198 = 0;
    static public final int attrIndex199 = 16;
    static public final int attrIndex200 = 1;
    static public final int attrIndex201 = 4;
    static public final int attrIndex202 = 8;
    static public final int attrIndex203 = 44;
    static public final int attrIndex204 = 4;
    static public final int attrIndex205 = 16;
    static public final int attrIndex206 = 7;
    static public final int attrIndex207 = 1;
    static public final int attrIndex208 = 19;
    static public final int attrIndex209 = 2;
    static public final int attrIndex210 = 0;
    static public final int attrIndex211 = 5;
    static public final int attrIndex212 = 9;
    /**
     * 45 reads 2130969228 from resourceIds60, the entry just before that array's missing
     * 2130969229.
     */
    static public final int attrIndex213 = 45;
    static public final int attrIndex214 = 5;
    static public final int attrIndex215 = 17;
    static public final int attrIndex216 = 8;
    static public final int attrIndex217 = 20;
    static public final int attrIndex218 = 6;
    static public final int attrIndex219 = 10;
    static public final int attrIndex220 = 46;
    static public final int attrIndex221 = 6;
    static public final int attrIndex222 = 18;
    static public final int attrIndex223 = 9;
    static public final int attrIndex224 = 0;
    static public final int attrIndex225 = 7;
    static public final int attrIndex226 = 12;
    static public final int attrIndex227 = 47;
    static public final int attrIndex228 = 7;
    static public final int attrIndex229 = 19;
    static public final int attrIndex230 = 10;
    static public final int attrIndex231 = 0;
    static public final int attrIndex232 = 1;
    static public final int attrIndex233 = 0;
    static public final int attrIndex234 = 14;
    static public final int attrIndex235 = 48;
    static public final int attrIndex236 = 8;
    static public final int attrIndex237 = 20;
    static public final int attrIndex238 = 11;
    static public final int attrIndex239 = 0;
    static public final int attrIndex240 = 1;
    static public final int attrIndex241 = 1;
    static public final int attrIndex242 = 49;
    static public final int attrIndex243 = 9;
    static public final int attrIndex244 = 21;
    static public final int attrIndex245 = 12;
    static public final int attrIndex246 = 1;
    static public final int attrIndex247 = 2;
    static public final int attrIndex248 = 0;
    static public final int attrIndex249 = 2;
    static public final int attrIndex250 = 0;
    static public final int attrIndex251 = 50;
    static public final int attrIndex252 = 10;
    static public final int attrIndex253 = 22;
    static public final int attrIndex254 = 13;
    static public final int attrIndex255 = 2;
    static public final int attrIndex256 = 3;
    static public final int attrIndex257 = 51;
    static public final int attrIndex258 = 23;
    static public final int attrIndex259 = 14;
    static public final int attrIndex260 = 1;
    static public final int attrIndex261 = 4;
    static public final int attrIndex262 = 0;
    static public final int attrIndex263 = 52;
    static public final int attrIndex264 = 0;
    static public final int attrIndex265 = 24;
    static public final int attrIndex266 = 15;
    static public final int attrIndex267 = 2;
    static public final int attrIndex268 = 5;
    static public final int attrIndex269 = 1;
    /**
     * The rising series goes from 52 at attrIndex263 straight to 55 here, so no constant in that
     * series holds 53 or 54.
     */
    static public final int attrIndex270 = 55;
    static public final int attrIndex271 = 1;
    static public final int attrIndex272 = 25;
    static public final int attrIndex273 = 16;
    static public final int attrIndex274 = 3;
    static public final int attrIndex275 = 6;
    static public final int attrIndex276 = 2;
    static public final int attrIndex277 = 56;
    static public final int attrIndex278 = 2;
    static public final int attrIndex279 = 26;
    static public final int attrIndex280 = 4;
    static public final int attrIndex281 = 7;
    static public final int attrIndex282 = 0;
    static public final int attrIndex283 = 3;
    static public final int attrIndex284 = 57;
    static public final int attrIndex285 = 3;
    static public final int attrIndex286 = 27;
    static public final int attrIndex287 = 0;
    static public final int attrIndex288 = 0;
    static public final int attrIndex289 = 6;
    static public final int attrIndex290 = 8;
    static public final int attrIndex291 = 4;
    static public final int attrIndex292 = 58;
    static public final int attrIndex293 = 4;
    static public final int attrIndex294 = 28;
    static public final int attrIndex295 = 1;
    static public final int attrIndex296 = 1;
    static public final int attrIndex297 = 7;
    static public final int attrIndex298 = 9;
    static public final int attrIndex299 = 0;
    static public final int attrIndex300 = 5;
    static public final int attrIndex301 = 59;
    static public final int attrIndex302 = 0;
    static public final int attrIndex303 = 5;
    static public final int attrIndex304 = 29;
    static public final int attrIndex305 = 2;
    static public final int attrIndex306 = 8;
    static public final int attrIndex307 = 1;
    static public final int attrIndex308 = 6;
    static public final int attrIndex309 = 60;
    static public final int attrIndex310 = 1;
    static public final int attrIndex311 = 6;
    static public final int attrIndex312 = 30;
    static public final int attrIndex313 = 9;
    static public final int attrIndex314 = 0;
    static public final int attrIndex315 = 2;
    static public final int attrIndex316 = 7;
    static public final int attrIndex317 = 61;
    static public final int attrIndex318 = 2;
    static public final int attrIndex319 = 7;
    static public final int attrIndex320 = 31;
    static public final int attrIndex321 = 1;
    static public final int attrIndex322 = 8;
    /**
     * 62 is the largest value among the index constants; only the arrays of 63 or more elements
     * (resourceIds18, 35, 36, 38, 60 and 118) contain it, and in resourceIds118 it is the final
     * entry.
     */
    static public final int attrIndex323 = 62;
    static public final int attrIndex324 = 3;
    static public final int attrIndex325 = 8;
    /**
     * After 62 the values drop back (attrIndex324 = 3) and another rising series runs: 31 at
     * attrIndex320, 32 here, 37 at attrIndex367, then 39 at attrIndex374 with no 38 in between, up
     * to 41 at attrIndex392.
     */
    static public final int attrIndex326 = 32;
    static public final int attrIndex327 = 0;
    static public final int attrIndex328 = 0;
    static public final int attrIndex329 = 2;
    static public final int attrIndex330 = 0;
    static public final int attrIndex331 = 9;
    static public final int attrIndex332 = 4;
    static public final int attrIndex333 = 9;
    static public final int attrIndex334 = 33;
    static public final int attrIndex335 = 1;
    static public final int attrIndex336 = 1;
    static public final int attrIndex337 = 3;
    static public final int attrIndex338 = 1;
    static public final int attrIndex339 = 10;
    static public final int attrIndex340 = 0;
    static public final int attrIndex341 = 5;
    static public final int attrIndex342 = 10;
    static public final int attrIndex343 = 34;
    static public final int attrIndex344 = 2;
    static public final int attrIndex345 = 2;
    static public final int attrIndex346 = 4;
    static public final int attrIndex347 = 2;
    static public final int attrIndex348 = 11;
    static public final int attrIndex349 = 1;
    static public final int attrIndex350 = 6;
    static public final int attrIndex351 = 11;
    static public final int attrIndex352 = 35;
    static public final int attrIndex353 = 3;
    static public final int attrIndex354 = 3;
    static public final int attrIndex355 = 5;
    static public final int attrIndex356 = 3;
    static public final int attrIndex357 = 12;
    static public final int attrIndex358 = 2;
    static public final int attrIndex359 = 7;
    static public final int attrIndex360 = 36;
    static public final int attrIndex361 = 4;
    static public final int attrIndex362 = 4;
    static public final int attrIndex363 = 6;
    static public final int attrIndex364 = 4;
    static public final int attrIndex365 = 13;
    /**
     * 0 reads element 0, as attrIndex21 does; any non-empty array gives its first id.
     */
    static public final int attrIndex366 = 0;
    static public final int attrIndex367 = 37;
    static public final int attrIndex368 = 5;
    static public final int attrIndex369 = 5;
    static public final int attrIndex370 = 9;
    static public final int attrIndex371 = 5;
    static public final int attrIndex372 = 14;
    static public final int attrIndex373 = 1;
    static public final int attrIndex374 = 39;
    static public final int attrIndex375 = 6;
    static public final int attrIndex376 = 6;
    static public final int attrIndex377 = 10;
    static public final int attrIndex378 = 6;
    static public final int attrIndex379 = 15;
    static public final int attrIndex380 = 0;
    static public final int attrIndex381 = 0;
    static public final int attrIndex382 = 2;
    static public final int attrIndex383 = 40;
    static public final int attrIndex384 = 0;
    static public final int attrIndex385 = 7;
    static public final int attrIndex386 = 7;
    static public final int attrIndex387 = 7;
    static public final int attrIndex388 = 16;
    static public final int attrIndex389 = 1;
    static public final int attrIndex390 = 1;
    static public final int attrIndex391 = 3;
    static public final int attrIndex392 = 41;
    static public final int attrIndex393 = 0;
    static public final int attrIndex394 = 1;
    static public final int attrIndex395 = 8;
    static public final int attrIndex396 = 8;
    static public final int attrIndex397 = 0;
    static public final int attrIndex398 = 8;
    static public final int attrIndex399 = 17;
    static public final int attrIndex400 = 2;
    static public final int attrIndex401 = 4;
    static public final int attrIndex402 = 2;
    static public final int attrIndex403 = 9;
    static public final int attrIndex404 = 9;
    static public final int attrIndex405 = 2;
    static public final int attrIndex406 = 9;
    static public final int attrIndex407 = 18;
    static public final int attrIndex408 = 3;
    static public final int attrIndex409 = 5;
    static public final int attrIndex410 = 0;
    static public final int attrIndex411 = 3;
    static public final int attrIndex412 = 10;
    static public final int attrIndex413 = 3;
    static public final int attrIndex414 = 10;
    /**
     * 19 needs at least 20 elements: it reads the last entry of resourceIds56 (2130969893) and of
     * resourceIds58 (2130969892).
     */
    static public final int attrIndex415 = 19;
    static public final int attrIndex416 = 4;
    static public final int attrIndex417 = 6;
    static public final int attrIndex418 = 1;
    static public final int attrIndex419 = 4;
    static public final int attrIndex420 = 0;
    static public final int attrIndex421 = 0;
    static public final int attrIndex422 = 11;
    static public final int attrIndex423 = 4;
    static public final int attrIndex424 = 11;
    /**
     * 20 is one past the end of those 20-element arrays but is in range for resourceIds17, where
     * it reads that array's last entry, 2130969793.
     */
    static public final int attrIndex425 = 20;
    /**
     * 5 reads 2130969838 from resourceIds05 or 16843533 from resourceIds08, the last entry of
     * each, and throws for arrays of five or fewer elements such as resourceIds06.
     */
    static public final int attrIndex426 = 5;
}
