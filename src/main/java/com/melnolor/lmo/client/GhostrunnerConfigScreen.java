/*
 * Builds a scrollable settings screen for the shared GhostrunnerConfig.instance, where each option
 * is one CycleButton row. init lays the rows out top to bottom in content coordinates. It records
 * each row and its base y in two parallel lists, derives maxScroll from the total height, and adds
 * a fixed done button. mouseScrolled changes scrollY, and updateLayout then shifts and hides rows.
 * render draws only the visible rows, clipped to the viewport, and then draws the fixed button,
 * the footer and the scrollbar. Every click writes its field on the shared config and saves at
 * once.
 */
package com.melnolor.lmo.client;

import com.melnolor.lmo.GhostrunnerConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Mod 内配置界面：按功能分组（wallrun / slide / doublejump 等），每项一个循环按钮，
 * 内容超出视口时可滚动。修改立即写入并持久化。
 */
public final class GhostrunnerConfigScreen extends Screen {

    /**
     * Every row uses the same fixed left x of 210, not one derived from the screen width, so the
     * column does not re-center when the window is resized.
     */
    private static final int W = 200;
    private static final int H = 20;
    private static final int X = 210;
    /** 行距：每个控件占 24px（20 高度 + 4 间隔）。 */
    private static final int STEP = 24;
    /** 视口下边界留给「完成」按钮与页脚（页脚写在按钮上方）。 */
    private static final int BOTTOM_PAD = 56;
    /**
     * Pixels moved per unit of wheel delta, so one notch shifts the content by 20px.
     */
    private static final int SCROLL_STEP = 20;

    // 滚动相关：每行记录基准 y，定位时减去当前偏移 scrollY。
    private final List<AbstractWidget> rows = new ArrayList<>();
    /**
     * Parallel to rows by index: entry i is row i's y in content space, before the scroll offset
     * is subtracted.
     */
    private final List<Integer> rowBaseY = new ArrayList<>();
    /**
     * Kept in the range 0..maxScroll. init does not reset it, so a re-layout such as a resize
     * keeps the current position and only clamps it.
     */
    private double scrollY;
    private int viewTop;
    private int viewBottom;
    /**
     * How far the content can scroll; 0 means everything fits, and both wheel scrolling and the
     * scrollbar are then disabled.
     */
    private int maxScroll;

    private Button doneButton;

    public GhostrunnerConfigScreen() {
        super(Component.translatable("lunalaces_movement_overhaul.config.title"));
    }

    @Override
    protected void init() {
        GhostrunnerConfig c = GhostrunnerConfig.instance;
        // init can run again on the same screen, so both lists are emptied first; otherwise stale
        // widgets would pile up and the indexes of the two lists would drift apart.
        rows.clear();
        rowBaseY.clear();

        // 所有可配行都是 CycleButton（含开关），滚动走视口裁剪。
        viewTop = 16;
        // Reserves 56px at the bottom for the done button, which sits at height-28, and for the
        // footer.
        viewBottom = this.height - BOTTOM_PAD;
        int y = 16;

        // ---- wallrun（含子项 infinite）----
        y = section(y);
        y = boolRow(y, "lunalaces_movement_overhaul.config.wallrun",
                c.wallRunEnabled, v -> c.wallRunEnabled = v);
        // Uses custom labels (infinite / timed) instead of the generic on/off pair that boolRow
        // supplies.
        y = cycleRow(y, "lunalaces_movement_overhaul.config.wallrun.infinite",
                List.of(Boolean.TRUE, Boolean.FALSE), c.wallRunInfinite,
                v -> Component.translatable(v
                        ? "lunalaces_movement_overhaul.config.wallrun.infinite.infinite"
                        : "lunalaces_movement_overhaul.config.wallrun.infinite.timed"),
                v -> c.wallRunInfinite = v);

        // ---- slide（含子项）----
        y = section(y);
        y = boolRow(y, "lunalaces_movement_overhaul.config.slide",
                c.slideEnabled, v -> c.slideEnabled = v);
        // The label joins the tick duration with the current slideDistance formatted without
        // decimals, for example 12.4 becomes "12". It is rebuilt each time the label is named.
        y = cycleRow(y, "lunalaces_movement_overhaul.config.slide.duration",
                List.of(8, 12, 20, 30), c.slideDurationTicks,
                v -> Component.literal(GhostrunnerConfig.durationLabel(v) + " · "
                        + String.format("%.0f", c.slideDistance) + " 格"),
                v -> c.slideDurationTicks = v);
        y = boolRow(y, "lunalaces_movement_overhaul.config.slide.cancelJump",
                c.slideCancelOnJump, v -> c.slideCancelOnJump = v);
        // A value of 0 is shown as a "none" label instead of a duration.
        y = cycleRow(y, "lunalaces_movement_overhaul.config.slide.cooldown",
                List.of(0, 10, 20), c.slideCooldownTicks,
                v -> v == 0 ? Component.literal("无")
                        : Component.literal(GhostrunnerConfig.durationLabel(v)),
                v -> c.slideCooldownTicks = v);

        // ---- prone（含锁定外观与倒地时封锁动作）----
        y = section(y);
        y = boolRow(y, "lunalaces_movement_overhaul.config.prone",
                c.proneEnabled, v -> c.proneEnabled = v);
        y = boolRow(y, "lunalaces_movement_overhaul.config.prone.lock",
                c.proneLockBody, v -> c.proneLockBody = v);
        y = boolRow(y, "lunalaces_movement_overhaul.config.blockdown",
                c.blockActionsWhenDown, v -> c.blockActionsWhenDown = v);

        // ---- sprint ----
        y = section(y);
        y = boolRow(y, "lunalaces_movement_overhaul.config.sprint",
                c.sprintEnabled, v -> c.sprintEnabled = v);

        // ---- dive ----
        y = boolRow(y, "lunalaces_movement_overhaul.config.dive",
                c.diveEnabled, v -> c.diveEnabled = v);

        // ---- doublejump（含子项）----
        y = section(y);
        y = boolRow(y, "lunalaces_movement_overhaul.config.doublejump",
                c.doubleJumpEnabled, v -> c.doubleJumpEnabled = v);
        y = cycleRow(y, "lunalaces_movement_overhaul.config.doublejump.height",
                List.of(1.0, 1.5, 2.0, 2.5, 3.0), c.doubleJumpHeight,
                v -> Component.literal(String.format("%.1f 格", v)),
                v -> c.doubleJumpHeight = v);
        y = boolRow(y, "lunalaces_movement_overhaul.config.doublejump.fx",
                c.doubleJumpFxEnabled, v -> c.doubleJumpFxEnabled = v);

        // ---- climb（攀爬开关 + 可攀爬高度）----
        y = section(y);
        y = boolRow(y, "lunalaces_movement_overhaul.config.climb",
                c.climbEnabled, v -> c.climbEnabled = v);
        y = cycleRow(y, "lunalaces_movement_overhaul.config.climb.maxheight",
                List.of(2.0, 3.0, 4.0, 5.0), c.climbMaxHeight,
                v -> Component.literal(String.format("%.0f 格", v)),
                v -> c.climbMaxHeight = v);

        // ---- walljump（含子调参）----
        y = section(y);
        y = boolRow(y, "lunalaces_movement_overhaul.config.walljump",
                c.wallJumpEnabled, v -> c.wallJumpEnabled = v);
        y = cycleRow(y, "lunalaces_movement_overhaul.config.walljump.push",
                List.of(0.3, 0.45, 0.6, 0.75), c.wallJumpHorizontalBoost,
                v -> Component.literal(String.format("%.2f", v)),
                v -> c.wallJumpHorizontalBoost = v);
        y = cycleRow(y, "lunalaces_movement_overhaul.config.walljump.forward",
                List.of(0.0, 0.15, 0.25, 0.4), c.wallJumpForwardKeep,
                v -> Component.literal(String.format("%.2f", v)),
                v -> c.wallJumpForwardKeep = v);
        y = cycleRow(y, "lunalaces_movement_overhaul.config.walljump.cooldown",
                List.of(0, 5, 10), c.wallJumpCooldownTicks,
                v -> v == 0 ? Component.literal("无冷却")
                        : Component.literal(GhostrunnerConfig.durationLabel(v)),
                v -> c.wallJumpCooldownTicks = v);

        // ---- grapple（钩爪 + 射程）----
        y = section(y);
        y = boolRow(y, "lunalaces_movement_overhaul.config.grapple",
                c.grappleEnabled, v -> c.grappleEnabled = v);
        y = cycleRow(y, "lunalaces_movement_overhaul.config.grapple.range",
                List.of(12.0, 18.0, 24.0, 32.0), c.grappleRange,
                v -> Component.literal(String.format("%.0f 格", v)),
                v -> c.grappleRange = v);

        // ---- stealth step ----
        y = section(y);
        y = boolRow(y, "lunalaces_movement_overhaul.config.stealth",
                c.stealthStepEnabled, v -> c.stealthStepEnabled = v);
        // The fraction is shown as a percentage, for example 0.55 becomes "55%".
        y = cycleRow(y, "lunalaces_movement_overhaul.config.stealth.power",
                List.of(0.55, 0.75, 1.0), c.stealthStepConvert,
                v -> Component.literal(String.format("%.0f%%", v * 100.0)),
                v -> c.stealthStepConvert = v);
        y = cycleRow(y, "lunalaces_movement_overhaul.config.stealth.height",
                List.of(2.0, 3.0, 4.0, 5.0), c.stealthStepMinHeight,
                v -> Component.literal(String.format("%.0f 格", v)),
                v -> c.stealthStepMinHeight = v);
        y = boolRow(y, "lunalaces_movement_overhaul.config.stealth.fx",
                c.stealthStepFxEnabled, v -> c.stealthStepFxEnabled = v);

        // ---- lean（探头偏移与倾斜角度）----
        y = section(y);
        y = boolRow(y, "lunalaces_movement_overhaul.config.lean",
                c.leanEnabled, v -> c.leanEnabled = v);
        y = cycleRow(y, "lunalaces_movement_overhaul.config.lean.offset",
                List.of(0.25, 0.35, 0.45, 0.6), c.leanOffset,
                v -> Component.literal(String.format("%.2f 格", v)),
                v -> c.leanOffset = v);
        y = cycleRow(y, "lunalaces_movement_overhaul.config.lean.angle",
                List.of(4.0, 6.0, 8.0, 12.0), c.leanAngle,
                v -> Component.literal(String.format("%.0f°", v)),
                v -> c.leanAngle = v);

        // ---- effects（特效总开关）----
        y = section(y);
        y = boolRow(y, "lunalaces_movement_overhaul.config.effects",
                c.effectsEnabled, v -> c.effectsEnabled = v);

        // 按内容高度算滚动上限。
        this.maxScroll = Math.max(0, y - viewBottom);
        // Pulls back a scroll position kept from an earlier layout if the window grew and less
        // scrolling is now possible.
        this.scrollY = Math.min(this.scrollY, maxScroll);

        // 完成按钮固定，不参与滚动
        doneButton = Button.builder(Component.translatable("lunalaces_movement_overhaul.config.done"),
                button -> onClose()).bounds(X, this.height - 28, W, H).build();
        this.addRenderableWidget(doneButton);

        // Places the rows at the current scroll offset and sets their visibility before the first
        // frame.
        updateLayout();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // With nothing to scroll, the event is reported as unhandled.
        if (maxScroll <= 0) return false;
        // A positive wheel delta (scrolling up) lowers scrollY. For example, scrollY 100 with
        // delta -1 becomes 120, and the result is clamped to 0..maxScroll.
        this.scrollY = Math.max(0.0, Math.min(this.scrollY - scrollY * SCROLL_STEP, maxScroll));
        updateLayout();
        return true;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // super.render is not called, so widgets added with addRenderableWidget are drawn only by
        // the explicit calls below.
        this.renderBackground(g, mouseX, mouseY, partialTick);
        // 滚动区：只渲染可见行，并裁剪到视口内
        g.enableScissor(0, viewTop, this.width, viewBottom);
        for (AbstractWidget w : rows) if (w.visible) w.render(g, mouseX, mouseY, partialTick);
        g.disableScissor();
        // 固定区：完成按钮 + 页脚（页脚写在按钮上方）。
        doneButton.render(g, mouseX, mouseY, partialTick);
        drawFooter(g);
        drawScrollbar(g);
    }

    /** 页脚提示。 */
    private void drawFooter(GuiGraphics g) {
        // The text's y is height-20, which falls within the button's band (height-28 to height-8).
        // Because it is drawn after the button, it layers over that band.
        int yy = this.height - 8;
        g.drawCenteredString(this.font,
                Component.translatable("lunalaces_movement_overhaul.config.footer2"),
                this.width / 2, yy - 12, 0xA0A0A0);
    }

    private void drawScrollbar(GuiGraphics g) {
        if (maxScroll <= 0) return;
        // x 416 is the rows' right edge (210 + 200) plus a 6px gap.
        int trackX = 416, trackW = 4;
        int trackY = viewTop, trackH = viewBottom - viewTop;
        g.fill(trackX, trackY, trackX + trackW, trackY + trackH, 0x50000000);
        // The thumb's height follows the visible share of the content, with a minimum of 12px.
        // Example: trackH 408 and maxScroll 378 give 408*408/786 = 211.
        int thumbH = Math.max(12, trackH * trackH / (maxScroll + trackH));
        // The thumb moves over the free track length (trackH - thumbH) in proportion to
        // scrollY/maxScroll. At the maximum, its bottom meets the bottom of the track.
        int thumbY = trackY + (int) Math.round(
                (maxScroll == 0 ? 0 : scrollY / maxScroll) * (trackH - thumbH));
        g.fill(trackX, thumbY, trackX + trackW, thumbY + thumbH, 0xFFE0E0E0);
    }

    /** 按当前 scrollY 把滚动控件定位到视口坐标，并隐藏视口外的项。 */
    private void updateLayout() {
        // Rounds to whole pixels, because widget positions are ints.
        int off = (int) Math.round(scrollY);
        for (int i = 0; i < rows.size(); i++) {
            AbstractWidget w = rows.get(i);
            int sy = rowBaseY.get(i) - off;
            w.setY(sy);
            // A row stays visible while any part of it overlaps viewTop..viewBottom. Hidden
            // widgets are neither drawn by render nor clickable, since AbstractWidget ignores
            // clicks while it is not visible.
            w.visible = sy + w.getHeight() > viewTop && sy < viewBottom;
        }
    }

    /**
     * 布尔行：用同一个 CycleButton 显示「开启/关闭」，随其他行一起参与滚动。返回下一行 y。
     */
    private int boolRow(int y, String keyBase, boolean value,
                        Consumer<Boolean> onChange) {
        // Delegates to cycleRow with a true/false value list and on/off labels. cycleRow's return
        // is ignored because it equals y + STEP as well.
        cycleRow(y, keyBase, List.of(true, false), value,
                v -> Component.translatable(v
                        ? "lunalaces_movement_overhaul.config.on"
                        : "lunalaces_movement_overhaul.config.off"),
                onChange);
        return y + STEP;
    }

    /**
     * 枚举循环行：切换时写入配置并立即保存。返回下一行 y。
     */
    private <T> int cycleRow(int y, String keyBase, List<T> values, T value,
                             Function<T, Component> namer,
                             Consumer<T> onChange) {
        // namer builds the value text and keyBase the caption. The callback applies the value
        // before save(), so the file written already holds the new value.
        CycleButton<T> b = CycleButton.<T>builder(namer)
                .withValues(values)
                .withInitialValue(value)
                .create(X, y, W, H, Component.translatable(keyBase),
                        (btn, v) -> { onChange.accept(v); GhostrunnerConfig.save(); });
        // Both lists must be appended together so that rows and rowBaseY keep the same indexes.
        rows.add(b);
        rowBaseY.add(y);
        this.addRenderableWidget(b);
        return y + STEP;
    }

    /** 分组：仅留出与上一组的竖向间距。返回下一行起始 y。 */
    private int section(int y) {
        // Adds a 6px gap between groups on top of the 24px row step.
        return y + 6;
    }

}
