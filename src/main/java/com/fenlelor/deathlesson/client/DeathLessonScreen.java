/*
 * Renders a DeathLessonReport as a scrollable report with a fixed header and a vertical stack of
 * sections. sections() builds Section records from the report and DeathLessonConfig flags, and
 * each Section holds Row records. Height methods wrap text the same way drawWrapped does, so the
 * panel behind each section can be sized before its rows are drawn. The render method recomputes
 * maxScroll on every frame. The mouse and key handlers clamp scroll against the last computed
 * value, so before the first render every scroll input is pinned to 0.
 */
package com.fenlelor.deathlesson.client;

import com.fenlelor.deathlesson.DeathLessonConfig;
import com.fenlelor.deathlesson.core.ArmorPieceSnapshot;
import com.fenlelor.deathlesson.core.DeathLessonDisplayFormatter;
import com.fenlelor.deathlesson.core.DeathLessonReport;
import com.fenlelor.deathlesson.core.StatusEffectSnapshot;
import com.fenlelor.deathlesson.core.TotemStatus;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class DeathLessonScreen extends Screen {
    private static final int BACKGROUND = 0xF0101014;
    private static final int PANEL = 0xD8242428;
    private static final int PANEL_SOFT = 0xA81C1C20;
    private static final int HEADER = 0xE02F2622;
    private static final int TEXT = 0xFFE8E2D4;
    private static final int MUTED = 0xFFB8B0A3;
    private static final int GOLD = 0xFFE1C16E;
    private static final int GOOD = 0xFF96D38A;
    private static final int WARNING = 0xFFE0A458;
    private static final int DANGER = 0xFFE07464;
    private static final int INFO = 0xFF89B7D9;

    /**
     * Source of every string and colour decision. Each section is rebuilt from it on every frame
     * rather than cached.
     */
    private final DeathLessonReport report;
    /**
     * Pixel offset subtracted from the content's starting y. It is kept within [0, maxScroll] by
     * clamp in every input handler.
     */
    private int scroll;
    /**
     * Overflow of the content below contentBottom, written only during rendering.
     */
    private int maxScroll;

    public DeathLessonScreen(DeathLessonReport report) {
        super(Component.m_237115_("screen.deathlesson.title"));
        this.report = report;
    }

    @Override
    protected void m_7856_() {
        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), button -> m_7379_())
            .m_252987_(this.f_96543_ / 2 - 50, this.f_96544_ - 26, 100, 20)
            .m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, BACKGROUND);

        // Margin is one eighteenth of the width, bounded to 14..28. For example, width 400 gives
        // 22 and contentWidth 356, while width 200 gives 14 and contentWidth max(180, 172) = 180.
        int margin = Math.max(14, Math.min(28, this.f_96543_ / 18));
        int contentWidth = Math.max(180, this.f_96543_ - margin * 2);
        int top = 16;
        int contentBottom = this.f_96544_ - 36;
        int headerHeight = headerHeight();

        renderHeader(graphics, margin, top, contentWidth);

        int contentTop = top + headerHeight + 8;
        // The section loop is bracketed by m_280588_ with the content bounds and m_280618_,
        // keeping the pair balanced around the drawing.
        graphics.m_280588_(margin - 4, contentTop, this.f_96543_ - margin + 4, contentBottom);
        // Starting above contentTop by the scroll amount is what shifts all sections upward as
        // scroll grows.
        int y = contentTop - this.scroll;
        for (Section section : sections()) {
            y = renderSection(graphics, section, margin, y, contentWidth);
            y += spacing();
        }
        graphics.m_280618_();
        // Adding scroll back gives the unscrolled content end, so the result does not depend on
        // the current scroll. For example, if content would end at 500 and contentBottom is 300,
        // maxScroll is 200.
        this.maxScroll = Math.max(0, y + this.scroll - contentBottom);
        if (this.maxScroll > 0) {
            renderScrollHint(graphics, margin, contentTop, contentBottom);
        }

        // The superclass render runs after all custom drawing in this method.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Positive delta lowers scroll, and each unit is worth 22 pixels: delta 1.0 moves 22
        // toward the top, delta -1.0 moves 22 toward the bottom.
        this.scroll = clamp(this.scroll - (int) Math.round(delta * 22.0), 0, this.maxScroll);
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Codes 264 and 265 step by 24 pixels and codes 266 and 267 by 80. Any other code is
        // passed to the superclass.
        if (keyCode == 264) {
            this.scroll = clamp(this.scroll + 24, 0, this.maxScroll);
            return true;
        }
        if (keyCode == 265) {
            this.scroll = clamp(this.scroll - 24, 0, this.maxScroll);
            return true;
        }
        if (keyCode == 266) {
            this.scroll = clamp(this.scroll - 80, 0, this.maxScroll);
            return true;
        }
        if (keyCode == 267) {
            this.scroll = clamp(this.scroll + 80, 0, this.maxScroll);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public Component m_142562_() {
        return Component.m_237110_("screen.deathlesson.narration", DeathLessonDisplayFormatter.causeSummary(this.report));
    }

    private void renderHeader(GuiGraphics graphics, int x, int y, int contentWidth) {
        int height = headerHeight();
        graphics.m_280509_(x, y, x + contentWidth, y + height, HEADER);
        graphics.m_280509_(x, y, x + 4, y + height, DANGER);
        graphics.m_280614_(this.f_96547_, this.f_96539_, x + 12, y + 8, GOLD, false);
        drawWrapped(graphics, DeathLessonDisplayFormatter.causeSummary(this.report), x + 12, y + 24, contentWidth - 24, TEXT);
        // When the report flags a different largest contributor, its note replaces the category
        // subtitle rather than appearing beside it.
        String subtitle = this.report.hasDifferentLargestContributor()
            ? this.report.largestContributorNote()
            : text("screen.deathlesson.subtitle", DeathLessonDisplayFormatter.categoryLabel(this.report.primaryCategory()));
        drawWrapped(graphics, subtitle, x + 12, y + 42, contentWidth - 24, MUTED);
    }

    /**
     * Returns the y just below this section. The panel height comes from sectionHeight before any
     * row is drawn, so the panel never depends on the drawing cursor.
     */
    private int renderSection(GuiGraphics graphics, Section section, int x, int y, int contentWidth) {
        int bodyWidth = contentWidth - 18;
        int height = sectionHeight(section, bodyWidth);
        graphics.m_280509_(x, y, x + contentWidth, y + height, PANEL);
        graphics.m_280509_(x, y, x + 3, y + height, section.accent());
        graphics.m_280056_(this.f_96547_, section.title(), x + 10, y + 8, section.accent(), false);

        // Rows start 23 pixels below the section top, under the title. Card backgrounds begin 3
        // pixels above the cursor.
        int cursor = y + 23;
        for (Row row : section.rows()) {
            if (row.card()) {
                int rowHeight = rowHeight(row, bodyWidth - 14) + 8;
                graphics.m_280509_(x + 8, cursor - 3, x + contentWidth - 8, cursor + rowHeight - 3, PANEL_SOFT);
                graphics.m_280509_(x + 8, cursor - 3, x + 11, cursor + rowHeight - 3, row.accent());
                cursor += drawWrapped(graphics, row.title(), x + 16, cursor, bodyWidth - 24, row.accent());
                // The body sits one pixel under the card title, and 5 extra pixels separate
                // consecutive cards.
                cursor += drawWrapped(graphics, row.text(), x + 16, cursor + 1, bodyWidth - 24, row.color()) + 5;
            } else {
                cursor += drawWrapped(graphics, row.text(), x + 10, cursor, bodyWidth - 4, row.color()) + 3;
            }
        }
        return y + height;
    }

    private int sectionHeight(Section section, int bodyWidth) {
        // Base of 30 covers the title band. Each card adds its wrapped height plus 8 and each
        // plain row adds 3. The final 4-pixel pad and the 42 minimum keep an empty section
        // visible.
        int height = 30;
        for (Row row : section.rows()) {
            if (row.card()) {
                height += rowHeight(row, bodyWidth - 14) + 8;
            } else {
                height += rowHeight(row, bodyWidth - 4) + 3;
            }
        }
        return Math.max(42, height + 4);
    }

    private int rowHeight(Row row, int width) {
        // Only cards have a title line. It adds its wrapped height plus one pixel of gap, matching
        // the +1 offset used when drawing the body.
        int titleHeight = row.card() ? wrappedHeight(row.title(), width) + 1 : 0;
        return titleHeight + wrappedHeight(row.text(), width);
    }

    private int wrappedHeight(String text, int width) {
        // Wrap width is never below 40, and an empty result still counts as 10 pixels. For
        // example, three wrapped lines at lineHeight 12 give 36.
        return Math.max(10, this.f_96547_.m_92923_(Component.m_237113_(text), Math.max(40, width)).size() * lineHeight());
    }

    private int drawWrapped(GuiGraphics graphics, String text, int x, int y, int width, int color) {
        List<FormattedCharSequence> lines = this.f_96547_.m_92923_(Component.m_237113_(text), Math.max(40, width));
        int cursor = y;
        for (FormattedCharSequence line : lines) {
            graphics.m_280649_(this.f_96547_, line, x, cursor, useColor(color), false);
            cursor += lineHeight();
        }
        // Returns at least one line height even for empty text, so callers advancing a cursor
        // always move down.
        return Math.max(lineHeight(), cursor - y);
    }

    private void renderScrollHint(GuiGraphics graphics, int x, int top, int bottom) {
        // The track sits half a margin in from the right edge, at least 10 pixels: margin 22 puts
        // it at width minus 11.
        int trackX = this.f_96543_ - Math.max(10, x / 2);
        graphics.m_280509_(trackX, top, trackX + 2, bottom, 0x55222222);
        int height = Math.max(1, bottom - top - 20);
        // The thumb is placed proportionally along the track minus its own 20-pixel height. For
        // example, top 100, bottom 300 and scroll 50 of 200 give 100 + 180 × 0.25 = 145, and at
        // full scroll it ends exactly at bottom. Dividing by at least 1 avoids division by zero.
        int thumbY = top + (int) (height * ((float) this.scroll / Math.max(1, this.maxScroll)));
        graphics.m_280509_(trackX - 1, thumbY, trackX + 3, thumbY + 20, 0xAAE1C16E);
    }

    /**
     * Fixed order: cause, optional timeline, tips, gear, effects, optional technical details. The
     * two optional sections depend on config switches read on every call.
     */
    private List<Section> sections() {
        List<Section> sections = new ArrayList<>();
        sections.add(causeSection());
        if (DeathLessonConfig.enableDetailedTimeline()) {
            sections.add(timelineSection());
        }
        sections.add(tipsSection());
        sections.add(gearSection());
        sections.add(statusSection());
        if (DeathLessonConfig.enableDebugDetails()) {
            sections.add(technicalSection());
        }
        return sections;
    }

    private Section causeSection() {
        List<Row> rows = new ArrayList<>();
        rows.add(Row.text(DeathLessonDisplayFormatter.causeSummary(this.report), TEXT));
        if (!this.report.largestContributorNote().isBlank()) {
            rows.add(Row.text(this.report.largestContributorNote(), WARNING));
        }
        return new Section("[!] " + text("section.deathlesson.cause"), DANGER, rows);
    }

    private Section timelineSection() {
        List<Row> rows = new ArrayList<>();
        // The truncation notice is added as the first row, before the timeline entries it refers
        // to.
        if (DeathLessonDisplayFormatter.timelineWasTruncated(this.report, DeathLessonConfig.maxTimelineEntriesShown())) {
            rows.add(Row.text(DeathLessonDisplayFormatter.truncatedTimelineLabel(this.report, DeathLessonConfig.maxTimelineEntriesShown()), MUTED));
        }
        for (DeathLessonDisplayFormatter.TimelineRow row : DeathLessonDisplayFormatter.timelineRows(
            this.report,
            DeathLessonConfig.maxTimelineEntriesShown(),
            DeathLessonConfig.showCoordinatesInReport()
        )) {
            // A fatal entry is coloured DANGER even if it is also the largest contributor.
            int color = row.fatal() ? DANGER : row.largestContributor() ? WARNING : TEXT;
            rows.add(Row.text(row.text(), color));
        }
        return new Section("[ ] " + text("section.deathlesson.timeline"), INFO, rows);
    }

    private Section tipsSection() {
        List<Row> rows = new ArrayList<>();
        for (DeathLessonDisplayFormatter.TipRow tip : DeathLessonDisplayFormatter.priorityTips(this.report)) {
            // Tips are the only card rows. The confidence is appended to the title text, which is
            // then cut to 64 characters by Row.card.
            rows.add(Row.card(tip.title() + " - " + tip.confidence(), tip.text(), GOOD));
        }
        return new Section("[+] " + text("section.deathlesson.tips"), GOOD, rows);
    }

    private Section gearSection() {
        List<Row> rows = new ArrayList<>();
        rows.add(Row.text(text("screen.deathlesson.main_hand", this.report.gearSnapshot().mainHand().displayLine()), TEXT));
        rows.add(Row.text(text("screen.deathlesson.offhand", this.report.gearSnapshot().offHand().displayLine()), TEXT));
        rows.add(Row.text(DeathLessonDisplayFormatter.totemLabel(this.report.gearSnapshot().totemStatus()), totemColor()));
        // The shield line always states availability. The raised-at-death suffix is added only
        // when the snapshot marks the shield as raised.
        rows.add(Row.text(text("screen.deathlesson.shield", this.report.gearSnapshot().shieldAvailable() ? text("screen.deathlesson.available") : text("screen.deathlesson.not_found"))
            + (this.report.gearSnapshot().shieldRaised() ? ", " + text("screen.deathlesson.raised_at_death") : ""), TEXT));
        for (ArmorPieceSnapshot piece : this.report.gearSnapshot().armor()) {
            rows.add(Row.text(piece.displayLine(), piece.badlyDamaged() ? WARNING : TEXT));
        }
        return new Section("[A] " + text("section.deathlesson.gear"), GOLD, rows);
    }

    private Section statusSection() {
        List<Row> rows = new ArrayList<>();
        if (this.report.gearSnapshot().statusEffects().isEmpty()) {
            rows.add(Row.text(text("screen.deathlesson.no_effects"), MUTED));
        } else {
            for (StatusEffectSnapshot effect : this.report.gearSnapshot().statusEffects()) {
                // Only effects matching poison, wither or weakness are highlighted with WARNING.
                int color = effect.matches("poison") || effect.matches("wither") || effect.matches("weakness") ? WARNING : TEXT;
                rows.add(Row.text(effect.displayLine(), color));
            }
        }
        return new Section("[P] " + text("section.deathlesson.effects"), INFO, rows);
    }

    private Section technicalSection() {
        List<Row> rows = new ArrayList<>();
        if (this.report.technicalDetails().isEmpty()) {
            rows.add(Row.text(text("screen.deathlesson.no_technical"), MUTED));
        } else {
            for (String detail : this.report.technicalDetails()) {
                // Technical details are cut to 150 characters here, and Row.text then applies its
                // own 180 limit.
                rows.add(Row.text(DeathLessonDisplayFormatter.sanitize(detail, 150), MUTED));
            }
        }
        return new Section("[i] " + text("section.deathlesson.technical"), MUTED, rows);
    }

    /**
     * A held totem is GOOD, a totem that is IN_INVENTORY_ONLY is WARNING, and every other status
     * is MUTED.
     */
    private int totemColor() {
        return this.report.gearSnapshot().totemStatus().isHeld()
            ? GOOD
            : this.report.gearSnapshot().totemStatus() == TotemStatus.IN_INVENTORY_ONLY
                ? WARNING
                : MUTED;
    }

    /**
     * Compact mode shrinks the header, section spacing and line height together, so layout and
     * height calculations stay consistent.
     */
    private int headerHeight() {
        return DeathLessonConfig.compactMode() ? 68 : 78;
    }

    private int spacing() {
        return DeathLessonConfig.compactMode() ? 5 : 8;
    }

    private int lineHeight() {
        return DeathLessonConfig.compactMode() ? 10 : 12;
    }

    /**
     * With colour emphasis off, MUTED maps to the GRAY value when m_126665_ returns one, and every
     * other colour collapses to TEXT.
     */
    private int useColor(int color) {
        if (DeathLessonConfig.useColorEmphasis()) {
            return color;
        }
        Integer gray = ChatFormatting.GRAY.m_126665_();
        return color == MUTED && gray != null ? gray : TEXT;
    }

    /**
     * Resolves a translation key with arguments into a plain String, so sections can concatenate
     * and sanitize it.
     */
    private static String text(String key, Object... args) {
        return Component.m_237110_(key, args).getString();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private record Section(String title, int accent, List<Row> rows) {
    }

    /**
     * Plain rows use their colour as the accent and leave the title empty. Cards keep a separate
     * accent and always draw the body in TEXT.
     */
    private record Row(String title, String text, int color, int accent, boolean card) {
        static Row text(String text, int color) {
            return new Row("", DeathLessonDisplayFormatter.sanitize(text, 180), color, color, false);
        }

        static Row card(String title, String text, int accent) {
            return new Row(
                DeathLessonDisplayFormatter.sanitize(title, 64),
                DeathLessonDisplayFormatter.sanitize(text, 180),
                TEXT,
                accent,
                true
            );
        }
    }
}
