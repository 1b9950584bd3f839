/*
 * Holds one shared AppTypography built from nested style groups: display, headline, body, label
 * and emphasis. Body is split further into extra large, large, medium, small, extra small and tiny
 * sub-groups. Every leaf is a CasedTextStyle that pairs a yag value with a TextCase, making 43
 * leaves in all. Only the 14 and 12 label entries use TextCase.UPPER; every other entry keeps
 * ORIGINAL. Within a group, entries mostly differ in the second yag value, with body sub-groups
 * also varying the third and eighth arguments.
 */
package talnolor;

/**
 * Within each yag, the seventh value is 1.2 percent of the second and the eleventh is 1.5 times
 * it: 34 gives 0.408 and 51, and 9 gives 0.108 and 13.5. Two exceptions break this pattern. The
 * UPPER label entries use 4 percent for the seventh value, so 14 gives 0.56 and 12 gives 0.48.
 * Both emphasis entries use 20 as the eleventh value for a second value of 15, instead of 22.5.
 * When editing an entry, keep these ratios unless a deliberate exception is intended.
 */
public final class MapStyleConfig {
  /**
   * The whole tree is built eagerly, once, when the class is initialised, and every reader shares
   * the same instance. Any exception thrown by a nested constructor or helper call surfaces as an
   * ExceptionInInitializerError on first use of this class. Display, headline, label and emphasis
   * entries build their values through ubg.h and static bd5 and xc5 fields. Most body entries use
   * ubg.b and the bd5.a and xc5.a() methods instead.
   */
  public static final AppTypography defaultStyle = new AppTypography(new TypographyStyles(
      new DisplayStyles(
          new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 34.0F), bd5.o, wc5.a(), xc5.a, null, ubg.h(4294967296L, 0.40800002F), y3g.b, null, 0, ubg.h(4294967296L, 51.0F), 16641873), TextCase.ORIGINAL),
          new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 30.0F), bd5.o, wc5.a(), xc5.a, null, ubg.h(4294967296L, 0.36F), y3g.b, null, 0, ubg.h(4294967296L, 45.0F), 16641873), TextCase.ORIGINAL),
          new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 27.0F), bd5.o, wc5.a(), xc5.a, null, ubg.h(4294967296L, 0.324F), y3g.b, null, 0, ubg.h(4294967296L, 40.5F), 16641873), TextCase.ORIGINAL)),
      new HeadlineStyles(
          new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 24.0F), bd5.o, wc5.a(), xc5.a, null, ubg.h(4294967296L, 0.28800002F), y3g.b, null, 0, ubg.h(4294967296L, 36.0F), 16641873), TextCase.ORIGINAL),
          new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 21.0F), bd5.o, wc5.a(), xc5.a, null, ubg.h(4294967296L, 0.252F), y3g.b, null, 0, ubg.h(4294967296L, 31.5F), 16641873), TextCase.ORIGINAL),
          new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 19.0F), bd5.o, wc5.a(), xc5.a, null, ubg.h(4294967296L, 0.22800002F), y3g.b, null, 0, ubg.h(4294967296L, 28.5F), 16641873), TextCase.ORIGINAL),
          new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 17.0F), bd5.o, wc5.a(), xc5.a, null, ubg.h(4294967296L, 0.20400001F), y3g.b, null, 0, ubg.h(4294967296L, 25.5F), 16641873), TextCase.ORIGINAL),
          new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 15.0F), bd5.o, wc5.a(), xc5.a, null, ubg.h(4294967296L, 0.18F), y3g.b, null, 0, ubg.h(4294967296L, 22.5F), 16641873), TextCase.ORIGINAL),
          new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 13.0F), bd5.o, wc5.a(), xc5.a, null, ubg.h(4294967296L, 0.156F), y3g.b, null, 0, ubg.h(4294967296L, 19.5F), 16641873), TextCase.ORIGINAL)),
      new BodyStyles(
          new BodyExtraLargeStyles(
              new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 19.0F), bd5.m, wc5.a(), xc5.a, null, ubg.h(4294967296L, 0.22800002F), y3g.b, null, 0, ubg.h(4294967296L, 28.5F), 16641873), TextCase.ORIGINAL),
              new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 19.0F), bd5.o, wc5.a(), xc5.a, null, ubg.h(4294967296L, 0.22800002F), y3g.b, null, 0, ubg.h(4294967296L, 28.5F), 16641873), TextCase.ORIGINAL)),
          new BodyLargeStyles(
              new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 17.0F), bd5.m, wc5.a(), xc5.a, null, ubg.h(4294967296L, 0.20400001F), y3g.b, null, 0, ubg.h(4294967296L, 25.5F), 16641873), TextCase.ORIGINAL),
              new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 17.0F), bd5.m, wc5.a(), xc5.a, null, ubg.h(4294967296L, 0.20400001F), y3g.c, null, 0, ubg.h(4294967296L, 25.5F), 16641873), TextCase.ORIGINAL),
              new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 17.0F), bd5.m, wc5.a(), xc5.a, null, ubg.h(4294967296L, 0.20400001F), y3g.d, null, 0, ubg.h(4294967296L, 25.5F), 16641873), TextCase.ORIGINAL),
              new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 17.0F), bd5.o, wc5.a(), xc5.a, null, ubg.h(4294967296L, 0.20400001F), y3g.b, null, 0, ubg.h(4294967296L, 25.5F), 16641873), TextCase.ORIGINAL),
              new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 17.0F), bd5.o, wc5.a(), xc5.a, null, ubg.h(4294967296L, 0.20400001F), y3g.c, null, 0, ubg.h(4294967296L, 25.5F), 16641873), TextCase.ORIGINAL),
              new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 17.0F), ((bd5.a) null).a(), wc5.a(), xc5.a, null, ubg.b(0.20400001F), y3g.d, null, 0, ubg.b(25.5F), 16641873), TextCase.ORIGINAL)),
          new BodyMediumStyles(
              new CasedTextStyle(new yag(0L, ubg.b(15.0F), ((bd5.a) null).b(), wc5.a(), xc5.a(), null, ubg.b(0.18F), y3g.b, null, 0, ubg.b(22.5F), 16641873), TextCase.ORIGINAL),
              new CasedTextStyle(new yag(0L, ubg.b(15.0F), ((bd5.a) null).b(), wc5.a(), xc5.a(), null, ubg.b(0.18F), y3g.c, null, 0, ubg.b(22.5F), 16641873), TextCase.ORIGINAL),
              new CasedTextStyle(new yag(0L, ubg.b(15.0F), ((bd5.a) null).b(), wc5.a(), xc5.a(), null, ubg.b(0.18F), y3g.d, null, 0, ubg.b(22.5F), 16641873), TextCase.ORIGINAL),
              new CasedTextStyle(new yag(0L, ubg.b(15.0F), ((bd5.a) null).b(), wc5.a(), xc5.a(), null, ubg.b(0.18F), y3g.b, null, 0, ubg.b(22.5F), 16641873), TextCase.ORIGINAL),
              new CasedTextStyle(new yag(0L, ubg.b(15.0F), ((bd5.a) null).a(), wc5.a(), xc5.a(), null, ubg.b(0.18F), y3g.b, null, 0, ubg.b(22.5F), 16641873), TextCase.ORIGINAL),
              new CasedTextStyle(new yag(0L, ubg.b(15.0F), ((bd5.a) null).a(), wc5.a(), xc5.a(), null, ubg.b(0.18F), y3g.c, null, 0, ubg.b(22.5F), 16641873), TextCase.ORIGINAL),
              new CasedTextStyle(new yag(0L, ubg.b(15.0F), ((bd5.a) null).a(), wc5.a(), xc5.a(), null, ubg.b(0.18F), y3g.d, null, 0, ubg.b(22.5F), 16641873), TextCase.ORIGINAL)),
          new BodySmallStyles(
              new CasedTextStyle(new yag(0L, ubg.b(13.0F), ((bd5.a) null).b(), wc5.a(), xc5.a(), null, ubg.b(0.156F), y3g.b, null, 0, ubg.b(19.5F), 16641873), TextCase.ORIGINAL),
              new CasedTextStyle(new yag(0L, ubg.b(13.0F), ((bd5.a) null).b(), wc5.a(), xc5.a(), null, ubg.b(0.156F), y3g.c, null, 0, ubg.b(19.5F), 16641873), TextCase.ORIGINAL),
              new CasedTextStyle(new yag(0L, ubg.b(13.0F), ((bd5.a) null).b(), wc5.a(), xc5.a(), null, ubg.b(0.156F), y3g.d, null, 0, ubg.b(19.5F), 16641873), TextCase.ORIGINAL),
              new CasedTextStyle(new yag(0L, ubg.b(13.0F), ((bd5.a) null).a(), wc5.a(), xc5.a(), null, ubg.b(0.156F), y3g.b, null, 0, ubg.b(19.5F), 16641873), TextCase.ORIGINAL),
              new CasedTextStyle(new yag(0L, ubg.b(13.0F), ((bd5.a) null).a(), wc5.a(), xc5.a(), null, ubg.b(0.156F), y3g.c, null, 0, ubg.b(19.5F), 16641873), TextCase.ORIGINAL),
              new CasedTextStyle(new yag(0L, ubg.b(13.0F), ((bd5.a) null).a(), wc5.a(), xc5.a(), null, ubg.b(0.156F), y3g.d, null, 0, ubg.b(19.5F), 16641873), TextCase.ORIGINAL)),
          new BodyExtraSmallStyles(
              new CasedTextStyle(new yag(0L, ubg.b(11.0F), ((bd5.a) null).b(), wc5.a(), xc5.a(), null, ubg.b(0.132F), y3g.b, null, 0, ubg.b(16.5F), 16641873), TextCase.ORIGINAL),
              new CasedTextStyle(new yag(0L, ubg.b(11.0F), ((bd5.a) null).b(), wc5.a(), xc5.a(), null, ubg.b(0.132F), y3g.c, null, 0, ubg.b(16.5F), 16641873), TextCase.ORIGINAL),
              new CasedTextStyle(new yag(0L, ubg.b(11.0F), ((bd5.a) null).a(), wc5.a(), xc5.a(), null, ubg.b(0.132F), y3g.b, null, 0, ubg.b(16.5F), 16641873), TextCase.ORIGINAL),
              new CasedTextStyle(new yag(0L, ubg.b(11.0F), ((bd5.a) null).a(), wc5.a(), xc5.a(), null, ubg.b(0.132F), y3g.c, null, 0, ubg.b(16.5F), 16641873), TextCase.ORIGINAL)),
          new BodyTinyStyles(
              new CasedTextStyle(new yag(0L, ubg.b(9.0F), ((bd5.a) null).b(), wc5.a(), xc5.a(), null, ubg.b(0.108F), y3g.b, null, 0, ubg.b(13.5F), 16641873), TextCase.ORIGINAL),
              new CasedTextStyle(new yag(0L, ubg.b(9.0F), ((bd5.a) null).a(), wc5.a(), xc5.a(), null, ubg.b(0.108F), y3g.b, null, 0, ubg.b(13.5F), 16641873), TextCase.ORIGINAL),
              new CasedTextStyle(new yag(0L, ubg.b(9.0F), ((bd5.a) null).b(), wc5.a(), xc5.a(), null, ubg.b(0.108F), y3g.b, null, 0, ubg.b(13.5F), 16641873), TextCase.ORIGINAL))),
      new LabelStyles(
          new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 15.0F), bd5.n, wc5.a(), xc5.a, null, ubg.h(4294967296L, 0.18F), y3g.b, null, 0, ubg.h(4294967296L, 22.5F), 16641873), TextCase.ORIGINAL),
          new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 14.0F), bd5.n, wc5.a(), xc5.a, null, ubg.h(4294967296L, 0.56F), y3g.b, null, 0, ubg.h(4294967296L, 21.0F), 16641873), TextCase.UPPER),
          new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 13.0F), bd5.n, wc5.a(), xc5.a, null, ubg.h(4294967296L, 0.156F), y3g.b, null, 0, ubg.h(4294967296L, 19.5F), 16641873), TextCase.ORIGINAL),
          new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 12.0F), bd5.n, wc5.a(), xc5.a, null, ubg.h(4294967296L, 0.48F), y3g.b, null, 0, ubg.h(4294967296L, 18.0F), 16641873), TextCase.UPPER)),
      new EmphasisStyles(
          new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 15.0F), bd5.m, wc5.a(), xc5.a, null, ubg.h(4294967296L, 0.18F), y3g.b, null, 0, ubg.h(4294967296L, 20.0F), 16641873), TextCase.ORIGINAL),
          new CasedTextStyle(new yag(0L, ubg.h(4294967296L, 15.0F), bd5.o, wc5.a(), xc5.a, null, ubg.h(4294967296L, 0.18F), y3g.b, null, 0, ubg.h(4294967296L, 20.0F), 16641873), TextCase.ORIGINAL))));
}
