/*
 * Keeps one mutable movement State per player in a concurrent map keyed by UUID, alongside hitbox
 * sizes and sprint axis codes. get creates a State on first use, while has, isGrappling and the
 * lean accessors check first and return neutral values without adding an entry. The client tick
 * writes input commands and sprint fields into the State, and the entity size event reads its
 * slide, prone and dive flags. Static atomic counters queue jump and leap presses so each can be
 * consumed once.
 */
package com.melnolor.lmo;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class GhostrunnerState {
    // 슬라이드 히트박스 크기.
    public static final float SLIDE_WIDTH = 0.6F;
    public static final float SLIDE_HEIGHT = 0.6F;
    public static final float SLIDE_EYE_HEIGHT = 0.4F;
    // 슬라이드 중 적용되는 히트박스와, 엎드림/다이브 중 적용되는 넓고 낮은 히트박스.
    public static final EntityDimensions SLIDE_DIMENSIONS =
            EntityDimensions.scalable(SLIDE_WIDTH, SLIDE_HEIGHT).withEyeHeight(SLIDE_EYE_HEIGHT);
    /**
     * Same height as the slide box, but 0.9 wide and with a lower eye height.
     */
    public static final EntityDimensions PRONE_DIMENSIONS =
            EntityDimensions.scalable(0.9F, SLIDE_HEIGHT).withEyeHeight(0.36F);

    // 스프린트 입력 축 (4방향)
    public static final int AXIS_NONE = 0, AXIS_FORWARD = 1, AXIS_BACK = 2, AXIS_LEFT = 3, AXIS_RIGHT = 4;

    /**
     * Plain public fields with no locking; callers get the live object from get and change it in
     * place.
     */
    public static final class State {
        // ---- 클라이언트 입력 명령
        public boolean cmdSlide, cmdProneToggle, cmdDive, cmdGrapple;
        public int cmdLean; // -1 좌 / 1 우

        // ---- 기울이기
        public int leanSide;
        /**
         * Current and previous-tick lean roll, kept as a pair for interpolation in
         * leanRollInterpolated.
         */
        public float leanRender, leanRenderPrev;
        public int leanBlockedTicks;

        // ---- 사뿐이 (stealth step)
        public double stealthFallPeak;
        public double stealthFallHeight;
        public boolean stealthArmed;
        public int stealthArmTicks;
        public int stealthCd;
        public boolean stealthPrevAirborne;
        public double stealthPushX, stealthPushZ;
        public int stealthLaunchTicks;

        // ---- 스프린트 / 슬라이드 / 엎드림
        public int sprintAxis = AXIS_NONE, sprintTicks;
        public boolean slide; public int slideTicks, slideCd; public Vec3 slideDir, slideGoal;
        public boolean prone;
        public double moveMag;

        // ---- 다이브
        public boolean dive; public int diveTicks; public Vec3 diveDir, diveGoal;

        // ---- 벽달리기
        public boolean wallRun; public Direction wallDir; public Vec3 wallNormal, wallTangent;
        public int wallRunTicks, wallRunCd; public double wallRunSpd;

        // ---- 와이어. grappleEntityId 가 -1 이면 엔티티 대상이 아니다.
        public boolean grapple; public int grappleTicks; public Vec3 grappleTarget; public int grappleEntityId = -1;
        // 줄 렌더링용: 블록 명중 지점과 그 면의 법선(엔티티 대상이면 null), 발사 때의 줄 길이.
        public Vec3 grappleSurfPoint, grappleSurfNormal; public double grappleRopeLen;

        // ---- 턱 오르기
        public int climbEdgeTicks;
        public boolean climbConsumed;
        public int climbCd;

        // ---- 도약
        public int leapPressSeen;
        public int leapReleaseSeen;
        public int leapHeldTicks;
        public boolean leapArmed;
        public int leapCd;

        public boolean ctrlLivePrev; // 직전 틱의 Ctrl 눌림 상태(엣지 감지용)
        public boolean jumpLivePrev;
        public boolean tapPending;
        public int wallJumpCd;
        public boolean airJumpUsed;
        public float lockedBodyYaw;

        public int clientTick;
        /**
         * Starts far in the past so the first press of any direction can never fall inside the
         * double-tap window.
         */
        public final int[] lastTapTick = new int[]{-10000,-10000,-10000,-10000,-10000};
        public final boolean[] prevDirKey = new boolean[5];

        /**
         * True during any of the four timed movements; prone is not counted.
         */
        public boolean busy() { return slide || dive || wallRun || grapple; }
    }

    /**
     * The compare-and-set loop takes one queued press without ever letting the count drop below
     * zero, and retries if another thread changed it between read and write.
     */
    public static boolean popJumpPress() {
        while (true) {
            int current = jumpPressCount.get();
            if (current <= 0) return false;
            if (jumpPressCount.compareAndSet(current, current - 1)) return true;
        }
    }

    private GhostrunnerState() {}

    /**
     * Lazily inserts a fresh State, so isSliding and isProne also create an entry for an unseen
     * player.
     */
    public static State get(Player player) {
        return STATES.computeIfAbsent(player.getUUID(), uuid -> new State());
    }

    public static boolean has(Player player) {
        return STATES.containsKey(player.getUUID());
    }

    /**
     * Marks every direction key as released in all states, so a key still held afterwards is
     * treated as a new press on the next tick.
     */
    public static void clearHeldFlags() {
        for (State state : STATES.values()) {
            Arrays.fill(state.prevDirKey, false);
        }
    }

    public static void remove(Player player) {
        STATES.remove(player.getUUID());
    }

    public static Collection<State> allStates() {
        return STATES.values();
    }

    public static boolean isSliding(Player player) {
        return get(player).slide;
    }

    public static boolean isProne(Player player) {
        return get(player).prone;
    }

    public static boolean isGrappling(Player player) {
        return has(player) && get(player).grapple;
    }

    public static int leanSide(Player player) {
        return has(player) ? get(player).leanSide : 0;
    }

    public static float leanRoll(Player player) {
        return has(player) ? get(player).leanRender : 0.0F;
    }

    /**
     * Linear blend between ticks: prev 2.0, current 6.0 and partialTick 0.25 give 3.0.
     */
    public static float leanRollInterpolated(Player player, float partialTick) {
        if (!has(player)) {
            return 0.0F;
        }
        State state = get(player);
        return state.leanRenderPrev + (state.leanRender - state.leanRenderPrev) * partialTick;
    }

    /**
     * A concurrent map, so lookups and inserts from different threads do not corrupt it.
     */
    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();
    // 눌림/뗌 횟수를 개수로 쌓아 두는 입력 카운터.
    public static final AtomicInteger jumpPressCount = new AtomicInteger();
    public static final AtomicInteger leapPressCount = new AtomicInteger();
    public static final AtomicInteger leapReleaseCount = new AtomicInteger();
}
