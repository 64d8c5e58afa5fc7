package com.melnolor.lmo;

import static com.melnolor.lmo.GhostrunnerState.AXIS_BACK;
import static com.melnolor.lmo.GhostrunnerState.AXIS_FORWARD;
import static com.melnolor.lmo.GhostrunnerState.AXIS_LEFT;
import static com.melnolor.lmo.GhostrunnerState.AXIS_NONE;
import static com.melnolor.lmo.GhostrunnerState.AXIS_RIGHT;

import com.melnolor.lmo.mixin.LivingEntityAccessor;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Client-side movement logic for the local player.
 *
 * - {@link #tick}     -> per-tick maneuvers: grapple, climb, vault, leap, stealth step,
 *                        prone, dive, slide, sprint boost, wall run, wall jump and double jump.
 * - {@link #tickTail} -> end of the tick; re-applies the stealth-step push and sets body yaw.
 *
 * All gameplay state lives in {@link GhostrunnerState}.
 */
public final class MovementLogic {
    private MovementLogic() {}

    private static final int STEALTH_WINDOW_TICKS = 3;       // ticks the stealth-step arm window stays open
    private static final float LEAN_TRANSITION_TICKS = 3f;   // ticks to animate between no lean and full lean

    // === Main client tick ===
    public static void tick(Player player, float forward, float strafe, boolean crouchHeld) {
        if (!player.level().isClientSide) return;
        if (player.isSpectator()) return;
        GhostrunnerConfig cfg = GhostrunnerConfig.instance;
        GhostrunnerState.State st = GhostrunnerState.get(player);
        Level level = player.level();
        boolean onGround = player.onGround();

        // Jump press: either a queued press from the counter or a rising edge
        // of the live key state compared with last tick.
        boolean counterFired    = consumeJumpPress();
        boolean jumpLiveDown    = Minecraft.getInstance().options.keyJump.isDown();
        boolean jumpNowPressed  = counterFired
                || (jumpLiveDown && !st.jumpLivePrev);
        // The previous key state is stored before any early return, so the rising edge stays
        // correct even on ticks that exit early.
        st.jumpLivePrev = jumpLiveDown;

        Vec3 v = player.getDeltaMovement();

        st.moveMag = Math.hypot(forward, strafe);

        // A bound sprint axis or native sprinting both count as sprinting.
        int effSprintAxis = (st.sprintAxis != AXIS_NONE)
                ? st.sprintAxis
                : (player.isSprinting() ? AXIS_FORWARD : AXIS_NONE);

        if (onGround) {
            st.airJumpUsed = false;
        }

        // === Take one-shot commands ===
        boolean doSlideNow        = st.cmdSlide;
        boolean doProneNow        = st.cmdProneToggle;
        boolean doDiveNow         = st.cmdDive;
        boolean doGrappleNow      = st.cmdGrapple;
        st.cmdProneToggle         = false;
        st.cmdDive                = false;
        st.cmdGrapple             = false;
        st.cmdSlide = false;

        // === Tick down cooldowns ===
        if (st.wallJumpCd > 0)        st.wallJumpCd--;
        if (st.sprintTicks > 0) {
            st.sprintTicks--;
            // The axis binding lasts only as long as the sprint window.
            if (st.sprintTicks == 0) st.sprintAxis = AXIS_NONE;
        }
        if (st.slideCd > 0)           st.slideCd--;
        if (st.wallRunCd > 0)         st.wallRunCd--;
        if (st.climbCd > 0)           st.climbCd--;

        // === LEAN ===
        tickLean(player, st, cfg, level);

        // === GRAPPLE ===
        // A jump press while grappling releases the grapple and is consumed.
        boolean grappleReleased = false;
        if (st.grapple && jumpNowPressed) {
            releaseGrapple(st);
            // The release press is consumed. A ground jump latched earlier is cleared too, so
            // letting go of the grapple never also jumps.
            jumpNowPressed = false;
            st.tapPending = false;
            grappleReleased = true;
        }
        if (doGrappleNow && cfg.grappleEnabled && !player.isDeadOrDying()) {
            startGrapple(player, st, cfg, level);
        }
        if (st.grapple) {
            tickGrapple(player, st, cfg, level);
            // Every section below is skipped while grappling. Leap cooldown, the climb window,
            // stealth tracking and wall-run checks stay frozen until the grapple ends.
            return; // ALL other maneuvers blocked during grapple
        }

        // === CLIMB / VAULT ===
        // Holding jump keeps a short climb window open; after a climb a fresh
        // jump press is needed to re-open it.
        if (jumpLiveDown) {
            // While jump is held, the 8-tick window stays full. After release it counts down, so a
            // press up to 8 ticks before reaching the ledge still climbs. climbConsumed blocks a
            // held key from reopening the window after a climb. Only a release or a fresh press
            // clears it.
            if (jumpNowPressed) st.climbConsumed = false;
            if (!st.climbConsumed) st.climbEdgeTicks = 8;
        } else {
            st.climbConsumed = false;
            if (st.climbEdgeTicks > 0) st.climbEdgeTicks--;
        }

        // Vault is tried before climb, and either one ends the tick. A vault-eligible wall is
        // never climbed.
        if (tryVault(player, st, cfg, level)) return;
        if (tryStartClimb(player, st, cfg, level, forward, crouchHeld)) return; // true → climbed this tick, done

        // === LEAP ===
        if (st.leapCd > 0) st.leapCd--;

        int leapPress   = GhostrunnerState.leapPressCount.get();
        int leapRelease = GhostrunnerState.leapReleaseCount.get();
        // Press and release counters are compared with the values seen last tick. Several presses
        // between two ticks collapse into one edge.
        boolean newPress   = leapPress   != st.leapPressSeen;
        boolean newRelease = leapRelease != st.leapReleaseSeen;
        st.leapPressSeen   = leapPress;
        st.leapReleaseSeen = leapRelease;

        if (newPress) {
            // Arm on press; the leap fires on a quick release.
            st.leapHeldTicks = 0;
            // Arming needs sprinting on the ground while not busy or flying. The remaining
            // conditions are checked again at release.
            st.leapArmed = (effSprintAxis != AXIS_NONE) && onGround && !st.busy() && !player.getAbilities().flying;
        } else if (st.leapArmed) {
            st.leapHeldTicks++;
        }

        // The leap fires only if release comes at most 5 held ticks after the arming press. A
        // press and release inside one tick counts as 0 held ticks.
        if (newRelease && st.leapArmed && st.leapHeldTicks <= 5
                && st.leapCd <= 0 && !st.busy() && player.onGround()
                && !player.isInWater() && !player.isFallFlying() && !player.isDeadOrDying()
                && !player.getAbilities().flying) {
            // Fixed upward velocity plus a horizontal push along the maneuver direction.
            Vec3 dir = maneuverDir(player, st);
            double factor = 0.7;
            player.setDeltaMovement(dir.x * factor, 0.49, dir.z * factor);
            // The leap cooldown only counts down on ticks that reach the leap section.
            st.leapCd = 10;
            // Keep the sprint window open after the leap.
            st.sprintTicks = cfg.sprintTicks;
            if (cfg.effectsEnabled) spawnLeapBurst(level, player);
        }
        // Any release disarms, whether or not a leap fired, so a long hold needs a new press.
        if (newRelease) st.leapArmed = false;

        // === STEALTH STEP / GROUND JUMP ===
        boolean stealthArmedThisTick = tickStealthStep(player, st, cfg, level,
                jumpNowPressed, onGround);
        if (stealthArmedThisTick) {
            // The press was consumed as the stealth arming input.
            jumpNowPressed = false;
            st.tapPending = false;
        }

        // A ground jump latched on the previous tick fires now.
        if (st.tapPending) {
            st.tapPending = false;
            if (onGround
                    && v.y < 0.05
                    && !st.busy()
                    && !player.getAbilities().flying
                    && !player.isInWater()
                    && !player.isFallFlying()) {
                player.jumpFromGround();
            }
        }

        boolean jumpGateOk = !grappleReleased
                && onGround
                && !st.busy()
                && !player.getAbilities().flying;
        if (jumpNowPressed && jumpGateOk) {
            st.tapPending = true;
        }

        // Jumping stands up from prone.
        if (jumpNowPressed && st.prone && !st.dive) {
            st.prone = false;
            player.refreshDimensions();
        }

        // === PRONE TOGGLE ===
        if (doProneNow && cfg.proneEnabled && !st.busy()) {
            toggleProne(player, st, cfg, level);
        }

        // === DIVE ===
        // Dive while sprinting; otherwise the same command falls back to prone.
        if (doDiveNow) {
            // Without sprinting the dive command falls back to prone. If prone is already on, it
            // stays on.
            boolean sprintingForDive = effSprintAxis != AXIS_NONE;
            boolean blocked = actionsBlocked(st, cfg, crouchHeld);
            if (cfg.diveEnabled && !st.busy() && !blocked && sprintingForDive) {
                startDive(player, st, cfg, level);
            } else if (cfg.proneEnabled && !st.busy()) {
                enterProne(player, st, level);
            }
        }
        // tickDive runs on the same tick as startDive. The first goal-tracking step overrides the
        // start velocity right away.
        if (st.dive) tickDive(player, st, cfg, level);

        // === SLIDE ===
        if (cfg.slideEnabled) {
            boolean eligible  = effSprintAxis != AXIS_NONE
                    && !st.busy() && !st.dive
                    && !actionsBlocked(st, cfg, crouchHeld);
            boolean startSlide = doSlideNow && eligible && st.slideCd <= 0;

            if (startSlide) {
                startSlide(player, st, cfg, level, forward, strafe, onGround);
            } else if (st.slide) {
                tickSlide(player, st, cfg, level, forward, jumpNowPressed);
            }
        }

        // === SPRINT BOOST (only while grounded + axis bound) ===
        if (cfg.sprintEnabled && st.sprintAxis != AXIS_NONE && onGround
                && !st.busy() && !actionsBlocked(st, cfg, crouchHeld)) {
            boostSprint(player, st, cfg, forward, strafe);
        }

        // === WALL RUN ===
        if (st.slide || st.dive) {
            if (st.wallRun) stopWallRun(player, st);
        } else if (cfg.wallRunEnabled) {
            if (st.wallRun) {
                if (onGround || st.wallDir == null) {
                    stopWallRun(player, st);
                } else {
                    tickWallRun(player, st, cfg, level, st.wallDir);
                }
            } else if (st.wallRunCd <= 0 && !onGround) {
                // Wall detection uses the horizontal velocity taken at the start of the tick, not
                // the view direction.
                Direction wallDir = detectWall(player, level, new Vec3(v.x, 0, v.z));
                if (wallDir != null) startWallRun(player, st, cfg, level, wallDir, v);
            }
        }

        // === DOUBLE JUMP / WALL JUMP ===
        boolean wallJumpFired = false;
        if (cfg.wallJumpEnabled && jumpNowPressed
                && st.wallJumpCd <= 0 && st.wallRun && st.wallDir != null) {
            wallJump(player, st, cfg, level, st.wallDir);
            wallJumpFired = true;
        }
        // Air jump only when airborne or already rising.
        Vec3 vAfterCancel  = player.getDeltaMovement();
        // On the ground the air jump fires only if the player is already rising faster than 0.08.
        // A press from standing is left to the latched ground jump.
        boolean jumpWindowOpen = !onGround || vAfterCancel.y > 0.08;
        if (cfg.doubleJumpEnabled && jumpNowPressed
                && !wallJumpFired
                && jumpWindowOpen
                && !st.airJumpUsed
                && !st.busy()
                && !player.getAbilities().flying
                && !player.isInWater()
                && !player.isFallFlying()) {
            // airJumpUsed is reset only by the tick-start ground check above, so there is one air
            // jump per airborne stretch.
            st.airJumpUsed = true;
            // Absolute Y velocity → same height from any airborne position.
            player.setDeltaMovement(vAfterCancel.x,
                    GhostrunnerConfig.jumpVelocityForHeight(cfg.doubleJumpHeight),
                    vAfterCancel.z);
            if (cfg.effectsEnabled && cfg.doubleJumpFxEnabled) {
                level.playSound(player, player.blockPosition(),
                        SoundEvents.BAT_TAKEOFF, SoundSource.PLAYERS, 0.5F, 1.4F);
                spawnWallJumpPulse(level, player);
            }
        }

        // Touching the ground ends a wall run.
        if (onGround && st.wallRun) {
            stopWallRun(player, st);
        }
    }

    /**
     * End of the tick: re-applies the stealth-step push and sets body yaw.
     */
    public static void tickTail(Player player) {
        if (!player.level().isClientSide) return;
        GhostrunnerState.State st = GhostrunnerState.get(player);
        GhostrunnerConfig cfg = GhostrunnerConfig.instance;

        // === STEALTH STEP PUSH ===
        // Once after a launch: if the horizontal speed fell below 90% of the
        // launch push, restore the push.
        if (st.stealthLaunchTicks > 0) {
            st.stealthLaunchTicks = 0;
            Vec3 cv = player.getDeltaMovement();
            double addH = Math.hypot(st.stealthPushX, st.stealthPushZ);
            double curH = Math.hypot(cv.x, cv.z);
            if (addH > 0.02 && curH < addH * 0.90) {
                player.setDeltaMovement(st.stealthPushX, cv.y, st.stealthPushZ);
            }
        }

        if (st.wallRun) {
            // Twist the body 12 degrees depending on the wall side.
            float wallSide = 0f;
            if (st.wallDir != null) {
                // EAST and SOUTH give +1, WEST and NORTH give -1. The body is turned plus or minus
                // 12 degrees from the view.
                wallSide = st.wallDir.getStepX() + st.wallDir.getStepZ();
            }
            player.yBodyRot = player.getYRot() + wallSide * 12f;
            if (cfg.effectsEnabled) spawnWallRunTrail(player.level(), player, st);
        } else if (st.grapple && st.grappleTarget != null) {
            player.yBodyRot = yawFromVec(st.grappleTarget.subtract(player.position()));
        } else if (st.dive) {
            player.yBodyRot = st.lockedBodyYaw;
        } else if (st.prone && cfg.proneLockBody) {
            // While prone, the locked yaw follows the view only while moving.
            if (st.moveMag > 0.05) st.lockedBodyYaw = player.getYRot();
            player.yBodyRot = st.lockedBodyYaw;
        } else if (st.slide) {
            player.yBodyRot = player.getYRot();
        } else {
            player.yBodyRot = player.getYRot();
        }
    }

    // === Grapple ===

    /**
     * Fires the grapple along the view. A living entity hit closer than the block hit
     * is latched; otherwise a block hit anchors just off the hit face. Nothing hit —
     * no grapple.
     */
    private static void startGrapple(Player player, GhostrunnerState.State st,
                                     GhostrunnerConfig cfg, Level level) {
        if (cfg.effectsEnabled) {
            level.playSound(player, player.blockPosition(),
                    SoundEvents.ARROW_SHOOT, SoundSource.PLAYERS,
                    0.7F, 0.6F);
        }
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getViewVector(1.0F).scale(cfg.grappleRange));

        BlockHitResult blockHit = level.clip(new ClipContext(
                eye, end,
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        // Without a block hit the distance is Double.MAX_VALUE, so any entity hit along the ray
        // wins.
        double blockDist = (blockHit != null && blockHit.getType() == HitResult.Type.BLOCK)
                ? blockHit.getLocation().distanceTo(eye) : Double.MAX_VALUE;

        // Prefer an entity hit if it's before the block hit.
        EntityHitResult entHit = ProjectileUtil.getEntityHitResult(
                level, player, eye, end,
                new AABB(eye, end).inflate(0.5),
                e -> e instanceof LivingEntity && e != player && e.isAlive() && !e.isSpectator());
        if (entHit != null && entHit.getLocation().distanceTo(eye) < blockDist) {
            // ── Entity lock ──
            st.grapple = true;
            st.grappleTicks = 0;
            st.grappleEntityId = entHit.getEntity().getId();
            st.grappleTarget   = entHit.getEntity().position();
            st.grappleSurfPoint = null; st.grappleSurfNormal = null;
            st.grappleRopeLen  = player.position().distanceTo(st.grappleTarget);
            detachStates(player, st);
            return;
        }

        // ── Block anchor ──
        if (blockHit != null && blockHit.getType() == HitResult.Type.BLOCK) {
            Vec3 hit = blockHit.getLocation();
            Vec3 normal = Vec3.atLowerCornerOf(blockHit.getDirection().getNormal());
            // Park slightly off the face so the player stops AWAY from the wall.
            hit = hit.add(normal.scale(0.9));
            if (hit.distanceTo(player.position()) < 1.5) return; // too close
            st.grapple = true;
            st.grappleTicks = 0;
            st.grappleTarget = hit;
            st.grappleSurfPoint = blockHit.getLocation();
            st.grappleSurfNormal = normal;
            st.grappleRopeLen = hit.distanceTo(player.position());
            detachStates(player, st);
        }
    }

    /** Shared detach: stop wall-run, slide, prone and dive. */
    private static void detachStates(Player player, GhostrunnerState.State st) {
        if (st.wallRun) stopWallRun(player, st);
        if (st.slide)   cancelSlide(player, st);
        if (st.prone || st.dive) {
            st.prone = false; st.dive = false;
            player.refreshDimensions();
        }
    }

    private static void tickGrapple(Player player, GhostrunnerState.State st,
                                    GhostrunnerConfig cfg, Level level) {
        // A grappleEntityId of 0 or more means entity mode. releaseGrapple sets it back to -1.
        if (st.grappleEntityId >= 0) {
            tickGrappleEntity(player, st, cfg, level);
            return;
        }
        if (st.grappleTarget == null || player.isDeadOrDying()) {
            releaseGrapple(st);
            return;
        }
        st.grappleTicks++;
        Vec3 pt = player.position();
        Vec3 delta = st.grappleTarget.subtract(pt);
        double dist = delta.length();

        if (dist < 0.9) {
            // Arrival: small upward pop with a slight push toward the target.
            Vec3 nudge = delta.scale(1.0 / Math.max(dist, 1e-3));
            player.setDeltaMovement(nudge.x * 0.15, 0.32, nudge.z * 0.15);
            releaseGrapple(st);
            if (cfg.effectsEnabled) {
                level.playSound(player, player.blockPosition(),
                        SoundEvents.CHAIN_PLACE, SoundSource.PLAYERS, 0.5F, 1.4F);
            }
            return;
        }

        if (st.grappleTicks >= cfg.grappleMaxTicks) {
            releaseGrapple(st);
            return;
        }

        // Pull: velocity points straight at the target, speed capped by the
        // remaining distance so we don't overshoot.
        double speed = Math.min(cfg.grapplePullSpeed, Math.max(dist, 0.20));
        Vec3 dir = delta.scale(1.0 / dist);
        player.setDeltaMovement(dir.x * speed, dir.y * speed, dir.z * speed);

        if (cfg.effectsEnabled) spawnGrappleRope(level, player, st);
    }

    /** Grapple latched to an entity: the entity is pulled toward the player. */
    private static void tickGrappleEntity(Player player, GhostrunnerState.State st,
                                          GhostrunnerConfig cfg, Level level) {
        Entity target = level.getEntity(st.grappleEntityId);
        if (target == null || !target.isAlive() || player.isDeadOrDying()) {
            releaseGrapple(st);
            return;
        }
        st.grappleTicks++;
        // The target position is refreshed each tick so the rope and body yaw follow the moving
        // entity.
        st.grappleTarget = target.position();

        if (st.grappleTicks >= cfg.grappleMaxTicks) {
            releaseGrapple(st);
            return;
        }

        pullEntityToward(level, player, st, cfg.grapplePullSpeed);

        if (cfg.effectsEnabled) {
            spawnGrappleRope(level, player, st);
        }
    }

    /**
     * Moves the grappled entity toward the player on the integrated server's thread.
     * Does nothing without a singleplayer server. Once the entity is close it is
     * placed 3 blocks in front of the player and the grapple is released.
     */
    private static void pullEntityToward(Level level, Player player,
                                         GhostrunnerState.State st, double pullSpeed) {
        IntegratedServer server = Minecraft.getInstance().getSingleplayerServer();
        // Without an integrated server nothing is moved. The entity grapple then stays latched
        // until grappleMaxTicks runs out or the target dies.
        if (server == null) return;
        if (!(level instanceof ClientLevel cl)) return;
        ServerLevel sl = server.getLevel(cl.dimension());
        if (sl == null) return;

        int targetId = st.grappleEntityId;
        // The entity id is copied into a local before the task is queued, because releaseGrapple
        // on the client thread can reset st.grappleEntityId to -1 before the server thread runs
        // the task.
        server.execute(() -> {
            Entity t = sl.getEntity(targetId);
            if (t == null || !t.isAlive()) return;

            ServerPlayer sp = server.getPlayerList().getPlayer(player.getUUID());
            // If no server player has this UUID, the client player's position is used as the pull
            // target.
            Vec3 pt = (sp != null) ? sp.position() : player.position();

            Vec3 toPlayer = pt.subtract(t.position());
            double dist   = toPlayer.length();
            Vec3 dir = (dist > 1e-4) ? toPlayer.scale(1.0 / dist) : Vec3.ZERO;

            // The entity snaps once it is within one pull step of the 3-block standoff. With
            // pullSpeed 0.8 it snaps at 3.8 blocks or less, so a normal step never carries it
            // closer than 3 blocks.
            if (dist <= 3.0 + pullSpeed) {
                // Place the entity 3 blocks out along the player's flat view
                // direction, then release the grapple.
                Vec3 view = (sp != null) ? sp.getViewVector(1.0F) : Vec3.ZERO;
                Vec3 viewFlat = new Vec3(view.x, 0, view.z);
                Vec3 viewDir  = (viewFlat.lengthSqr() > 1e-4)
                        ? viewFlat.normalize()
                        : (dist > 1e-4 ? dir : Vec3.ZERO);
                Vec3 newPos = pt.add(viewDir.scale(3.0));
                t.setPos(newPos.x, newPos.y, newPos.z);
                t.setDeltaMovement(Vec3.ZERO);
                // This marks the entity as moved by an outside impulse, so the new position and
                // zero velocity are sent out.
                t.hasImpulse = true;
                // Grapple state belongs to the client thread.
                Minecraft.getInstance().execute(
                        () -> releaseGrapple(GhostrunnerState.get(player)));
                return;
            }

            t.setPos(t.getX() + dir.x * pullSpeed,
                     t.getY() + dir.y * pullSpeed,
                     t.getZ() + dir.z * pullSpeed);
            t.setDeltaMovement(Vec3.ZERO);
            t.hasImpulse = true;
        });
    }

    private static void releaseGrapple(GhostrunnerState.State st) {
        st.grapple = false;
        st.grappleTicks = 0;
        st.grappleTarget = null;
        st.grappleEntityId = -1;
        st.grappleSurfPoint = null;
        st.grappleSurfNormal = null;
        st.grappleRopeLen = 0;
    }


    // === Slide ===

    private static void startSlide(Player player, GhostrunnerState.State st,
                                   GhostrunnerConfig cfg, Level level,
                                   float forward, float strafe, boolean onGround) {
        if (!onGround) return;
        // Require SOME movement intent so we don't "slide" standing still.
        if (st.moveMag < 0.10 && st.sprintAxis == AXIS_NONE
                && player.getDeltaMovement().horizontalDistanceSqr() < 0.01) return;

        if (st.wallRun) stopWallRun(player, st);
        st.prone = false;
        st.slide = true;
        st.slideTicks = Math.max(1, cfg.slideDurationTicks);
        st.slideDir   = maneuverDir(player, st);

        // Goal slideDistance blocks along the slide direction, reached by tickSlide.
        st.slideGoal  = player.position().add(st.slideDir.scale(cfg.slideDistance));
        // Example: slideDistance 6 over 12 ticks gives 0.5 blocks per tick as the opening speed.
        double initialV = cfg.slideDistance / Math.max(1, cfg.slideDurationTicks);
        player.setDeltaMovement(st.slideDir.x * initialV,
                player.getDeltaMovement().y,
                st.slideDir.z * initialV);
        player.refreshDimensions();
        if (cfg.effectsEnabled) {
            level.playSound(player, player.blockPosition(),
                    SoundEvents.GRAVEL_STEP, SoundSource.PLAYERS, 0.6F, 1.6F);
        }
    }

    private static void tickSlide(Player player, GhostrunnerState.State st,
                                  GhostrunnerConfig cfg, Level level,
                                  float forward, boolean wantJump) {
        // Cancel on a jump press or on releasing forward, each when configured.
        boolean forwardReleased = cfg.slideCancelOnForwardRelease && forward < 0.1F;
        boolean jumpCancel = cfg.slideCancelOnJump && wantJump;
        // A null goal or used-up ticks also ends the slide, so it cannot continue without a goal.
        if (st.slideGoal == null || st.slideTicks <= 0 || jumpCancel || forwardReleased) {
            cancelSlide(player, st);
            return;
        }
        Vec3 pos = player.position();
        Vec3 delta = st.slideGoal.subtract(pos);
        // Spread the remaining horizontal distance over the remaining ticks.
        double ticks = Math.max(1, st.slideTicks);
        player.setDeltaMovement(
                delta.x / ticks,
                Math.min(player.getDeltaMovement().y, -0.05), // keep a slight downward pull
                delta.z / ticks
        );
        st.slideTicks--;
        if (st.slideTicks <= 0) {
            cancelSlide(player, st);
            return;
        }
        if (cfg.effectsEnabled) {
            spawnSlideSparks(level, player);
        }
    }

    private static void cancelSlide(Player player, GhostrunnerState.State st) {
        boolean wasSliding = st.slide;
        st.slide = false;
        st.slideTicks  = 0;
        st.slideDir    = null;
        st.slideGoal   = null;
        // The cooldown is only set when a slide was actually running, and max keeps any longer
        // cooldown already pending.
        if (wasSliding) st.slideCd = Math.max(st.slideCd, GhostrunnerConfig.instance.slideCooldownTicks);
        player.refreshDimensions();
    }

    // === Prone / Dive ===

    private static void toggleProne(Player player, GhostrunnerState.State st,
                                    GhostrunnerConfig cfg, Level level) {
        if (st.prone) {
            st.prone = false;
            player.refreshDimensions();
        } else {
            enterProne(player, st, level);
        }
    }

    private static void enterProne(Player player, GhostrunnerState.State st, Level level) {
        st.prone = true;
        if (st.slide) cancelSlide(player, st);
        if (st.wallRun) stopWallRun(player, st);
        st.lockedBodyYaw = player.getYRot();
        player.refreshDimensions();
    }

    private static void startDive(Player player, GhostrunnerState.State st,
                                  GhostrunnerConfig cfg, Level level) {
        // Sprint axis bound → dive along it; otherwise along the maneuver direction.
        Vec3 dirV = (st.sprintAxis != AXIS_NONE)
                ? axisWorldDir(player, st.sprintAxis)
                : maneuverDir(player, st);
        st.dive         = true;
        // A dive also sets prone. finishDive clears only the dive fields, so the player stays
        // prone after the dive ends.
        st.prone        = true;
        st.diveTicks    = Math.max(1, cfg.diveTicks);
        st.diveDir      = dirV;
        st.diveGoal     = player.position().add(dirV.scale(cfg.diveDistance));
        st.lockedBodyYaw = yawFromVec(dirV);
        double initSpeed = cfg.diveDistance / Math.max(1, st.diveTicks);
        player.setDeltaMovement(dirV.x * initSpeed,
                cfg.wallRunGlide,
                dirV.z * initSpeed);
        player.refreshDimensions();
        if (cfg.effectsEnabled) {
            level.playSound(player, player.blockPosition(),
                    SoundEvents.WOOL_STEP, SoundSource.PLAYERS, 0.8F, 0.8F);
        }
    }

    private static void tickDive(Player player, GhostrunnerState.State st,
                                 GhostrunnerConfig cfg, Level level) {
        if (st.diveGoal == null || st.diveTicks <= 0) {
            finishDive(st);
            return;
        }
        Vec3 pos = player.position();
        Vec3 delta = st.diveGoal.subtract(pos);
        // Spread the remaining horizontal distance over the remaining ticks,
        // with the glide velocity on Y.
        double ticks = Math.max(1, st.diveTicks);
        player.setDeltaMovement(
                delta.x / ticks,
                cfg.wallRunGlide,
                delta.z / ticks
        );
        st.diveTicks--;
        if (st.diveTicks <= 0) finishDive(st);
    }

    private static void finishDive(GhostrunnerState.State st) {
        st.dive        = false;
        st.diveTicks   = 0;
        st.diveDir     = null;
        st.diveGoal    = null;
    }

    // === Stealth step ===

    /**
     * Once-per-tick stealth-step state machine.
     *
     * <p>Tracks the fall while airborne. A jump press while falling arms the step if a
     * double jump was used or ground is close below; on the armed landing the fall is
     * converted into a horizontal launch.</p>
     *
     * <p>Returns {@code true} iff the jump press was consumed as the arming input;
     * the caller must then not turn it into a jump.</p>
     */
    private static boolean tickStealthStep(Player player, GhostrunnerState.State st,
                                             GhostrunnerConfig cfg, Level level,
                                             boolean jumpPressed, boolean onGround) {
        if (st.stealthCd > 0) st.stealthCd--;

        if (!cfg.stealthStepEnabled) {
            st.stealthArmed     = false;
            st.stealthArmTicks  = 0;
            return false;
        }

        Vec3 v = player.getDeltaMovement();
        // A landing is the first grounded tick after an airborne one. The flag is updated only
        // while stealth step is enabled.
        boolean landedThisTick = st.stealthPrevAirborne && onGround;
        st.stealthPrevAirborne = !onGround;

        // 1. Track peak fall speed and height above ground while airborne.
        if (!onGround) {
            double fall = -v.y;
            if (fall > st.stealthFallPeak) st.stealthFallPeak = fall;
            // If no ground is found within 64 blocks, the gap is Double.MAX_VALUE. That height
            // then passes any stealthStepMinHeight check.
            double h = groundGapBelow(player, level);
            if (h > st.stealthFallHeight) st.stealthFallHeight = h;
        }

        // 2. Arm on a jump press while falling, if a double jump was used
        //    or ground is close below.
        boolean armed = false;
        if (jumpPressed && !onGround && v.y < 0 && !st.busy()
                && (st.airJumpUsed || landingSoon(player, level, v))) {
            st.stealthArmed    = true;
            st.stealthArmTicks = STEALTH_WINDOW_TICKS;
            armed = true;
        }
        // 3. Refresh arm window while airborne and armed.
        if (st.stealthArmed && !onGround) {
            // While armed and airborne, the window is held full. It only starts to drain on the
            // landing tick, and step 5 disarms it after STEALTH_WINDOW_TICKS ticks.
            st.stealthArmTicks = STEALTH_WINDOW_TICKS;
        }
        // 4. Convert on the armed landing.
        if (landedThisTick && st.stealthArmed && st.stealthCd <= 0) {
            launchStealthStep(player, st, cfg, v);
        }
        // 5. Window timeout => disarm.
        if (st.stealthArmTicks > 0) {
            st.stealthArmTicks--;
            if (st.stealthArmTicks == 0) st.stealthArmed = false;
        }
        // Clear tracking once on the ground past the landing tick.
        if (onGround && !landedThisTick) {
            st.stealthFallPeak  = 0;
            st.stealthFallHeight = 0;
            st.stealthArmed     = false;
        }
        return armed;
    }

    /** Distance from the player's feet to the ground directly below, looking at most
     *  64 blocks down; {@link Double#MAX_VALUE} if nothing is hit. */
    private static double groundGapBelow(Player player, Level level) {
        Vec3 from = player.position();
        Vec3 to   = from.add(0, -64.0, 0);
        BlockHitResult hit = level.clip(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (hit.getType() != HitResult.Type.BLOCK) return Double.MAX_VALUE;
        return from.y - hit.getLocation().y;
    }

    /** True if a solid block lies within a short distance below, scaled by fall
     *  speed and capped at 6 blocks. */
    private static boolean landingSoon(Player player, Level level, Vec3 v) {
        // The probe depth grows with fall speed. At v.y -0.5 it is 0.5*4+0.35 = 2.35 blocks, and
        // at v.y -1.5 it is capped at 6.
        double fall = Math.min(6.0, -v.y * 4.0 + 0.35);
        if (fall <= 0.05) return false;
        Vec3 from = player.position();
        Vec3 to   = from.add(0, -fall, 0);
        BlockHitResult hit = level.clip(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        return hit.getType() == HitResult.Type.BLOCK;
    }

    private static void launchStealthStep(Player player, GhostrunnerState.State st,
                                            GhostrunnerConfig cfg, Vec3 v) {
        // The drop must be at least stealthStepMinHeight tall.
        if (st.stealthFallHeight < cfg.stealthStepMinHeight) {
            st.stealthArmed = false;
            st.stealthArmTicks = 0;
            st.stealthFallHeight = 0;
            return;
        }
        // Use peak fall speed, or the current -v.y if larger.
        double build = Math.max(st.stealthFallPeak, -v.y < 0 ? 0 : -v.y);
        // Ceiling on how much fall counts.
        build = Math.min(build, cfg.stealthStepMaxFall);
        // Floor: too slow a fall gives no launch.
        if (build < cfg.stealthStepMinFall) {
            st.stealthFallHeight = 0;
            return;
        }

        // Direction: axis if bound, else horizontal velocity, else facing.
        Vec3 dir = stealthDirection(player, st);

        // Example: build 0.8, convert 0.5 and strength 1.5 give a gain of 0.6 blocks per tick.
        double gain = build * cfg.stealthStepConvert * cfg.stealthStepStrength;

        // Keep any upward velocity, never push down.
        double vy = Math.max(v.y, 0.0);
        // The push is added to the current horizontal velocity, so existing momentum is kept
        // rather than replaced.
        double nx = v.x + dir.x * gain;
        double nz = v.z + dir.z * gain;
        player.setDeltaMovement(nx, vy, nz);

        // Remembered so tickTail can restore the push once.
        st.stealthPushX = nx;
        st.stealthPushZ = nz;
        st.stealthLaunchTicks = 1;

        st.stealthCd = cfg.stealthStepCooldownTicks;
        st.stealthArmed = false;
        st.stealthArmTicks = 0;
        st.stealthFallPeak = 0;
        st.stealthFallHeight = 0;

        // A successful launch reopens the sprint window, the same as a leap does.
        st.sprintTicks = cfg.sprintTicks;

        if (cfg.effectsEnabled && cfg.stealthStepFxEnabled) {
            player.level().playSound(player, player.blockPosition(),
                    SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 0.6F, 1.5F);
            spawnLeapBurst(player.level(), player);
        }
    }

    /** Direction vector for the stealth launch: bound sprint axis, else the
     *  instantaneous horizontal movement, else facing. */
    private static Vec3 stealthDirection(Player player, GhostrunnerState.State st) {
        if (st.sprintAxis != AXIS_NONE) {
            Vec3 a = axisWorldDir(player, st.sprintAxis);
            if (a.lengthSqr() > 0.5) return a.normalize();
        }
        Vec3 hv = new Vec3(player.getDeltaMovement().x, 0, player.getDeltaMovement().z);
        if (hv.lengthSqr() > 0.005) return hv.normalize();
        return horizontalFacing(player);
    }

    // === Lean ===

    /**
     * Lean side in {-1, +1, 0 off}; a command toggles that side. The render angle moves
     * toward the target over {@link #LEAN_TRANSITION_TICKS}. Leaning is refused or
     * released when the shifted hitbox would collide.
     */
    private static void tickLean(Player player, GhostrunnerState.State st,
                                  GhostrunnerConfig cfg, Level level) {
        if (st.leanBlockedTicks > 0) st.leanBlockedTicks--;

        int cmd = st.cmdLean;
        st.cmdLean = 0;
        if (!cfg.leanEnabled) {
            st.leanSide = 0; st.leanRender = 0f; return;
        }

        if (cmd != 0) {
            // Pressing the active side again releases the lean. A blocked lean sets
            // leanBlockedTicks, which only counts down here.
            if (st.leanSide == cmd) {
                st.leanSide = 0;
            } else if (leanSpaceFree(player, level, cmd, cfg)) {
                st.leanSide = cmd;
            } else {
                st.leanBlockedTicks = 10;
            }
        }
        // Auto-release if a wall now blocks the lean position.
        if (st.leanSide != 0 && !leanSpaceFree(player, level, st.leanSide, cfg)) {
            st.leanSide = 0;
        }

        // Advance toward target over LEAN_TRANSITION_TICKS ticks.
        st.leanRenderPrev = st.leanRender;
        // Example: leanAngle 15 gives a rate of 5 degrees per tick, so full lean is reached in 3
        // ticks from upright.
        float target = (st.leanSide == 0) ? 0f : st.leanSide * (float) cfg.leanAngle;
        float rate   = (float) (Math.abs(cfg.leanAngle) / LEAN_TRANSITION_TICKS);
        float diff   = target - st.leanRender;
        if (Math.abs(diff) <= rate) st.leanRender = target;
        else st.leanRender += Math.signum(diff) * rate;
    }

    private static boolean leanSpaceFree(Player player, Level level, int dir, GhostrunnerConfig cfg) {
        AABB hb = player.getBoundingBox();
        double offset = (cfg.leanOffset + cfg.leanClearance) * dir;
        Vec3 rightDir = new Vec3(-Math.cos(Math.toRadians(player.getYRot())), 0,
                                 -Math.sin(Math.toRadians(player.getYRot())));
        // The box is shifted sideways by offset plus clearance and lifted 0.05, then shrunk by
        // 0.01 per face. This keeps the floor and flush surfaces from counting as a collision.
        AABB test = hb.move(rightDir.x * offset, 0.05, rightDir.z * offset);
        return level.noCollision(player, new AABB(
                test.minX + 0.01, test.minY + 0.01, test.minZ + 0.01,
                test.maxX - 0.01, test.maxY - 0.01, test.maxZ - 0.01));
    }

    /**
     * Interpolated sideways offset for the lean.
     *
     * Uses {@link GhostrunnerState#leanRollInterpolated} so the offset slides between 0
     * and ±{@code leanOffset} together with the lean roll.
     */
    public static Vec3 leanOffset(Player player, float partialTick) {
        if (!GhostrunnerState.has(player)) return Vec3.ZERO;
        GhostrunnerConfig cfg = GhostrunnerConfig.instance;
        // A leanAngle of zero or less returns early, which also keeps the division below from
        // using zero.
        if (!cfg.leanEnabled || cfg.leanAngle <= 0.0) return Vec3.ZERO;
        float rollRender = GhostrunnerState.leanRollInterpolated(player, partialTick);
        if (rollRender == 0f) return Vec3.ZERO;
        double t = rollRender / cfg.leanAngle; // ±1 when fully leaning
        double amt = cfg.leanOffset * t;
        double yawRad = Math.toRadians(player.getViewYRot(partialTick));
        Vec3 perp = new Vec3(-Math.cos(yawRad), 0, -Math.sin(yawRad));
        return new Vec3(perp.x * amt, 0, perp.z * amt);
    }

    // === Sprint boost ===
    private static void boostSprint(Player player, GhostrunnerState.State st,
                                    GhostrunnerConfig cfg, float forward, float strafe) {
        // Letting go of the bound axis key drops the axis and its timer right away.
        if (!pressingAxis(st.sprintAxis, forward, strafe)) {
            st.sprintAxis = AXIS_NONE;
            st.sprintTicks = 0;
            return;
        }
        Vec3 dir = axisWorldDir(player, st.sprintAxis);
        Vec3 v = player.getDeltaMovement();
        double hspeed = Math.hypot(v.x, v.z);
        // The boost closes 60% of the gap to sprintSpeed each tick, along the axis. Example:
        // sprintSpeed 0.4 and speed 0.3 add 0.06.
        if (hspeed >= cfg.sprintSpeed) return;
        double rem  = cfg.sprintSpeed - hspeed;
        double addX = dir.x * rem * 0.6;
        double addZ = dir.z * rem * 0.6;
        player.setDeltaMovement(v.x + addX, v.y, v.z + addZ);
    }

    private static boolean pressingAxis(int axis, float forward, float strafe) {
        return switch (axis) {
            case AXIS_FORWARD -> forward >= 0.10F;
            case AXIS_BACK -> forward <= -0.10F;
            case AXIS_LEFT -> strafe  >= 0.10F;
            case AXIS_RIGHT -> strafe  <= -0.10F;
            default -> false;
        };
    }

    // === Climb ===
    // Climb while the jump window is open, forward is held and crouch is not:
    // the player is placed on top of the best-aligned climbable side.
    private static boolean tryStartClimb(Player player, GhostrunnerState.State st,
                                         GhostrunnerConfig cfg, Level level,
                                         float forward, boolean crouchHeld) {
        boolean forwardPressed = forward >= 0.10F;
        if (!forwardPressed) return false;
        if (st.climbEdgeTicks <= 0 || !cfg.climbEnabled || st.climbCd > 0) return false;
        if (crouchHeld
                || st.prone
                || st.busy()
                || player.getAbilities().flying
                || player.isInWater() || player.isFallFlying() || player.isDeadOrDying()) return false;

        Vec3 look = horizontalFacing(player);
        BlockPos feet = player.blockPosition();
        Direction bestSide = null; double bestTopY = 0; double bestAlign = 0;
        for (Direction side : Direction.Plane.HORIZONTAL) {
            // Side must align with the facing direction.
            double align = side.getStepX() * look.x + side.getStepZ() * look.z;
            // An alignment of 0.9 or more means within about 26 degrees of facing, so at most one
            // horizontal side can pass.
            if (align < 0.9 || align <= bestAlign) continue;
            double topY = climbSurfaceY(level, player, feet, side, cfg.climbMaxHeight);
            if (Double.isNaN(topY)) continue;
            bestSide = side; bestTopY = topY; bestAlign = align;
        }
        if (bestSide == null) return false;
        climbUp(player, bestSide, bestTopY);
        st.climbCd = 6;
        st.climbEdgeTicks = 0;
        st.climbConsumed = true; // latch: re-arm requires a fresh jump press
        ((LivingEntityAccessor) player).setNoJumpDelay(15);
        return true;
    }

    private static void spawnLeapBurst(Level level, Player player) {
        BlockState ground = level.getBlockState(player.blockPosition().below());
        // No particles are spawned over air, since there is no block state to show.
        if (ground.isAir()) return;
        BlockParticleOption blockPart = new BlockParticleOption(ParticleTypes.BLOCK, ground);
        for (int i = 0; i < 14; i++) {
            level.addParticle(blockPart,
                    player.getX() + (level.random.nextDouble() - 0.5) * 0.7,
                    player.getY() + 0.1,
                    player.getZ() + (level.random.nextDouble() - 0.5) * 0.7,
                    (level.random.nextDouble() - 0.5) * 0.15,
                    0.15,
                    (level.random.nextDouble() - 0.5) * 0.15);
        }
    }

    /**
     * Returns the Y the player should land on at the climb side, or {@link Double#NaN}
     * if no climbable surface is found. Picks the HIGHEST surface in the side column
     * that is 0.6 to {@code maxH} (+0.05) above the player's feet and has 2 free
     * blocks above it.
     */
    private static double climbSurfaceY(Level level, Player player, BlockPos feet,
                                         Direction side, double maxH) {
        BlockPos sideBlock = feet.relative(side);
        // The player must be between 0.05 blocks past the side face and 1.10 blocks short of it.
        double past = sideGap(player.getBoundingBox(), sideBlock, side);
        // The player must be close to the side block's face.
        if (past < -0.05 || past > 1.10) return Double.NaN;
        int maxUp = (int) Math.ceil(maxH);
        double bestTop = Double.NEGATIVE_INFINITY;
        for (int u = 0; u <= maxUp; u++) {
            BlockPos target = sideBlock.above(u);
            VoxelShape shape = level.getBlockState(target).getCollisionShape(level, target);
            if (shape.isEmpty()) continue;
            double surfaceY = target.getY() + shape.max(Direction.Axis.Y);
            double riseFeet = surfaceY - player.getY();
            // Rises under 0.6 are skipped, so steps and slabs are left to normal walking.
            if (riseFeet < 0.6 || riseFeet > maxH + 0.05) continue;
            // 2 blocks of clearance above the surface.
            boolean clear1 = collideFree(level, target.above());
            boolean clear2 = collideFree(level, target.above(2));
            if (!clear1 || !clear2) continue;
            bestTop = Math.max(bestTop, surfaceY);
        }
        return (bestTop > Double.NEGATIVE_INFINITY) ? bestTop : Double.NaN;
    }

    /** Places the player at the center of the adjacent column on {@code surfaceTopY}. */
    private static void climbUp(Player player, Direction side, double surfaceTopY) {
        BlockPos sideBlock = player.blockPosition().relative(side);
        player.setPos(sideBlock.getX() + 0.5, surfaceTopY, sideBlock.getZ() + 0.5);
        player.setDeltaMovement(Vec3.ZERO);
        player.fallDistance = 0f;
    }

    /**
     * Vault: while sprinting on the ground toward a low wall (a climbable surface
     * within 1.55 blocks), places the player on a landing two blocks ahead.
     */
    private static boolean tryVault(Player player, GhostrunnerState.State st,
                                     GhostrunnerConfig cfg, Level level) {
        boolean sprinting = (st.sprintAxis != AXIS_NONE) || player.isSprinting();
        if (!sprinting || !cfg.climbEnabled || st.climbCd > 0) return false;
        if (!player.onGround() || st.prone || st.busy()) return false;
        if (player.getAbilities().flying
                || player.isInWater() || player.isFallFlying() || player.isDeadOrDying()) return false;

        Vec3 look = horizontalFacing(player);
        BlockPos feet = player.blockPosition();
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // Same alignment floor as tryStartClimb.
            if (d.getStepX() * look.x + d.getStepZ() * look.z < 0.9) continue;
            // Fixed 1.55 scan height, independent of climbMaxHeight.
            if (Double.isNaN(climbSurfaceY(level, player, feet, d, 1.55))) continue;

            // The wall is one block ahead, and the landing is checked in the column two blocks
            // ahead.
            BlockPos landBlock = feet.relative(d, 2);
            double landSurfaceY = vaultLandingY(level, landBlock, player.getY());
            if (Double.isNaN(landSurfaceY)) continue;
            player.setPos(landBlock.getX() + 0.5, landSurfaceY, landBlock.getZ() + 0.5);
            player.setDeltaMovement(Vec3.ZERO);
            player.fallDistance = 0f;
            st.climbCd = 6;
            ((LivingEntityAccessor) player).setNoJumpDelay(15);
            return true;
        }
        return false;
    }

    /**
     * Landing Y in {@code landBlock}'s column: scanning from one block above down to two
     * below, the first surface within 0.55 of {@code feetY} with 2 free blocks above it.
     * Returns NaN if none.
     */
    private static double vaultLandingY(Level level, BlockPos landBlock, double feetY) {
        // The scan runs from high to low, so the first match is the highest valid surface.
        for (int u = 1; u >= -2; u--) {
            BlockPos t = landBlock.above(u);
            VoxelShape shape = level.getBlockState(t).getCollisionShape(level, t);
            if (shape.isEmpty()) continue;
            double surfaceY = t.getY() + shape.max(Direction.Axis.Y);
            if (Math.abs(surfaceY - feetY) > 0.55) continue;
            boolean upClear1 = collideFree(level, t.above());
            boolean upClear2 = collideFree(level, t.above(2));
            if (!upClear1 || !upClear2) continue;
            return surfaceY; // highest-to-lowest so ledge takes priority over floor
        }
        return Double.NaN;
    }

    private static Direction detectWall(Player player, Level level, Vec3 horizontalVelocity) {
        double hspeed = horizontalVelocity.length();
        if (hspeed < 0.1) return null;
        Vec3 dir = horizontalVelocity.scale(1.0 / hspeed);

        Direction bestWall = null;
        double bestScore = 0;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            double facingDot = d.getStepX() * dir.x + d.getStepZ() * dir.z;
            if (facingDot < -0.1) continue;                 // wall behind -> not our side
            if (!wallContact(level, player, d)) continue;   // we must be ON this wall

            // The velocity along the wall must be at least 45% of the horizontal speed,
            // so running head-on into a wall doesn't start a wall run.
            Vec3 wn = new Vec3(d.getStepX(), 0, d.getStepZ());
            double along   = horizontalVelocity.dot(wn);    // into-wall component
            double tanX    = horizontalVelocity.x - wn.x * along;
            double tanZ    = horizontalVelocity.z - wn.z * along;
            double tanLoad = Math.hypot(tanX, tanZ);
            // Example: at horizontal speed 0.5, at least 0.225 must run along the wall. A head-on
            // approach has almost none and is skipped.
            if (tanLoad < hspeed * 0.45) continue;

            // Rank by speed along the wall plus how much we move toward it.
            double score = tanLoad + Math.max(0, facingDot);
            if (score > bestScore) { bestScore = score; bestWall = d; }
        }
        return bestWall;
    }

    /**
     * True only when the player's bounding box is flush with the given side and full
     * blocks are at the side block and the one above it.
     */
    private static boolean wallContact(Level level, Player player, Direction dir) {
        BlockPos side = player.blockPosition().relative(dir);
        double gap = sideGap(player.getBoundingBox(), side, dir);
        // The box must be within 0.18 blocks of the face, or at most 0.05 past it.
        if (gap < -0.05 || gap > 0.18) return false;
        return isFullBlock(level, side) && isFullBlock(level, side.above());
    }

    /** Gap from the bounding box to {@code side}'s face in the given horizontal
     *  direction. 0 = flush, negative = past the face. */
    private static double sideGap(AABB box, BlockPos side, Direction dir) {
        return switch (dir) {
            case EAST  -> side.getX() - box.maxX;
            case WEST  -> box.minX - (side.getX() + 1.0);
            case SOUTH -> side.getZ() - box.maxZ;
            case NORTH -> box.minZ - (side.getZ() + 1.0);
            // Non-horizontal directions return 99, which fails every gap range check.
            default -> 99.0;
        };
    }

    /** True if two stacked full blocks start at one below, at, or one above {@code side}. */
    private static boolean isTallWall(Level level, BlockPos side) {
        // With dy from -1 to 1, the run continues over walls that start one block lower or higher.
        for (int dy = -1; dy <= 1; dy++) {
            if (isFullBlock(level, side.above(dy)) && isFullBlock(level, side.above(dy + 1))) return true;
        }
        return false;
    }

    private static void startWallRun(Player player, GhostrunnerState.State st,
                                     GhostrunnerConfig cfg, Level level,
                                     Direction wallDir, Vec3 vIn) {
        st.wallRun       = true;
        st.wallDir       = wallDir;
        st.wallNormal    = new Vec3(wallDir.getStepX(), 0, wallDir.getStepZ()).normalize();
        computeTangent(player, st, vIn);
        st.wallRunTicks  = 0;
        // Example: wallRunSpeed 0.3, sprintSpeed 0.45 and entry speed 0.6 give 0.45. Entry speed
        // is capped at sprintSpeed, with wallRunSpeed as the floor.
        st.wallRunSpd = Math.max(cfg.wallRunSpeed, Math.min(cfg.sprintSpeed, Math.hypot(vIn.x, vIn.z)));
        if (cfg.effectsEnabled) {
            level.playSound(player, player.blockPosition(),
                    SoundEvents.METAL_STEP, SoundSource.PLAYERS, 0.5F, 1.2F);
        }
    }

    private static void tickWallRun(Player player, GhostrunnerState.State st,
                                    GhostrunnerConfig cfg, Level level, Direction wallDir) {
        // End when the wall ends or the player is on the ground.
        if (!isTallWall(level, player.blockPosition().relative(wallDir)) || player.onGround()) {
            stopWallRun(player, st);
            return;
        }
        if (!cfg.wallRunInfinite && st.wallRunTicks >= cfg.wallRunMaxTicks) {
            stopWallRun(player, st);
            return;
        }
        st.wallRunTicks++;
        double spd = st.wallRunSpd > 0 ? st.wallRunSpd : cfg.wallRunSpeed;
        Vec3 desired = st.wallTangent.scale(spd);
        player.setDeltaMovement(desired.x, cfg.wallRunGlide, desired.z);
    }

    private static void stopWallRun(Player player, GhostrunnerState.State st) {
        st.wallRun       = false;
        st.wallDir       = null;
        st.wallNormal    = null;
        st.wallTangent   = null;
        st.wallRunSpd    = 0;
        st.wallRunCd     = 4;
        // Climb cooldown after finishing a run
        st.climbCd       = 8;
    }

    /** Horizontal velocity with the wall-normal part removed. If that is nearly zero,
     *  the wall-parallel direction pointing along the velocity is used instead. */
    private static void computeTangent(Player player, GhostrunnerState.State st, Vec3 vIn) {
        Vec3 normal = st.wallNormal;
        Vec3 horiz = new Vec3(vIn.x, 0, vIn.z);
        Vec3 projected = horiz.subtract(normal.scale(horiz.dot(normal)));
        Vec3 tangent;
        // Below about 0.14 blocks per tick of wall-parallel speed, the normal turned 90 degrees is
        // used, flipped to follow the velocity.
        if (projected.lengthSqr() < 0.02) {
            tangent = new Vec3(normal.z, 0, -normal.x);
            if (tangent.dot(horiz) < 0) tangent = tangent.scale(-1);
        } else {
            tangent = projected;
        }
        st.wallTangent = tangent.normalize();
    }

    private static void wallJump(Player player, GhostrunnerState.State st,
                                 GhostrunnerConfig cfg, Level level, Direction side) {
        Vec3 away = new Vec3(side.getOpposite().getStepX(), 0, side.getOpposite().getStepZ()).normalize();
        double dx = away.x * cfg.wallJumpHorizontalBoost;
        double dz = away.z * cfg.wallJumpHorizontalBoost;

        // Keep part of the run along the wall.
        if (st.wallTangent != null) {
            dx += st.wallTangent.x * cfg.wallJumpForwardKeep;
            dz += st.wallTangent.z * cfg.wallJumpForwardKeep;
        }

        player.setDeltaMovement(dx, cfg.wallJumpVerticalBoost, dz);
        st.wallJumpCd = cfg.wallJumpCooldownTicks;
        stopWallRun(player, st);
        // Allow a new wall run right away.
        st.wallRunCd = 0;
        if (cfg.effectsEnabled) {
            level.playSound(player, player.blockPosition(),
                    SoundEvents.NETHERITE_BLOCK_HIT, SoundSource.PLAYERS, 0.9F, 1.5F);
            spawnWallJumpPulse(level, player);
        }
    }

    // === Util ===

    private static boolean consumeJumpPress() {
        return GhostrunnerState.popJumpPress();
    }

    /**
     * Resets the jump press counter and clears every player's pending ground jump.
     */
    public static void resetJumpPressCounter() {
        // Clearing every pending ground jump keeps a press counted before the reset from firing
        // later.
        GhostrunnerState.jumpPressCount.set(0);
        for (GhostrunnerState.State st : GhostrunnerState.allStates()) {
            st.tapPending = false;
        }
    }

    /** True when abilities should be suppressed because the player is crouching or prone. */
    private static boolean actionsBlocked(GhostrunnerState.State st, GhostrunnerConfig cfg,
                                          boolean crouchKeyHeld) {
        // Crouching or being prone blocks actions only when blockActionsWhenDown is set.
        return cfg.blockActionsWhenDown && (crouchKeyHeld || st.prone);
    }

    /** True when the block at {@code pos} occupies a full cube. */
    private static boolean isFullBlock(Level level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        return !s.isAir() && s.isCollisionShapeFullBlock(level, pos);
    }

    /** True when the block at {@code pos} is air or has no collision shape. */
    private static boolean collideFree(Level level, BlockPos pos) {
        BlockState s = level.getBlockState(pos);
        if (s.isAir()) return true;
        VoxelShape shape = s.getCollisionShape(level, pos);
        return shape.isEmpty();
    }

    private static Vec3 horizontalFacing(Player player) {
        double yaw = Math.toRadians(player.getYRot());
        // Yaw 0 faces +Z and yaw 90 faces -X.
        return new Vec3(-Math.sin(yaw), 0, Math.cos(yaw)).normalize();
    }

    /** World-space direction of the sprint axis: 1 forward, 2 back, 3 and 4 the two strafe sides. */
    private static Vec3 axisWorldDir(Player player, int axis) {
        double yaw = Math.toRadians(player.getYRot());
        double fx = -Math.sin(yaw), fz = Math.cos(yaw);
        // Sideways vector: front rotated 90° about Y: (fz, 0, -fx).
        double rx = fz, rz = -fx;
        return switch (axis) {
            case AXIS_FORWARD -> new Vec3(fx, 0, fz);
            case AXIS_BACK -> new Vec3(-fx, 0, -fz);
            case AXIS_LEFT -> new Vec3(rx, 0, rz);
            case AXIS_RIGHT -> new Vec3(-rx, 0, -rz);
            default -> Vec3.ZERO;
        };
    }

    /** Yaw in degrees that faces along {@code v}. */
    private static float yawFromVec(Vec3 v) {
        // This is the inverse of horizontalFacing: (0, 0, 1) gives 0 and (-1, 0, 0) gives 90.
        return (float) Math.toDegrees(Math.atan2(-v.x, v.z));
    }

    /** Action direction: active sprint axis wins, else instantaneous horizontal velocity, else facing. */
    private static Vec3 maneuverDir(Player player, GhostrunnerState.State st) {
        if (st.sprintAxis != AXIS_NONE) {
            Vec3 a = axisWorldDir(player, st.sprintAxis);
            if (a.lengthSqr() > 0.5) return a.normalize();
        }
        Vec3 hv = new Vec3(player.getDeltaMovement().x, 0, player.getDeltaMovement().z);
        if (hv.lengthSqr() > 0.01) return hv.normalize();
        return horizontalFacing(player);
    }

    // === Effects ===

    private static void spawnWallRunTrail(Level level, Player player, GhostrunnerState.State st) {
        if (st.wallTangent == null) return;
        Vec3 behind = st.wallTangent.scale(-0.5);
        level.addParticle(ParticleTypes.ELECTRIC_SPARK,
                player.getX() + behind.x, player.getY() + 0.5, player.getZ() + behind.z,
                0.02, 0.02, 0.02);
    }

    private static void spawnSlideSparks(Level level, Player player) {
        Vec3 behind = horizontalFacing(player).scale(-0.5);
        level.addParticle(ParticleTypes.CRIT,
                player.getX() + behind.x, player.getY() + 0.05, player.getZ() + behind.z,
                0.05, 0.03, 0.05);
    }

    private static void spawnWallJumpPulse(Level level, Player player) {
        level.addParticle(ParticleTypes.ELECTRIC_SPARK,
                player.getX(), player.getY() + 1.0, player.getZ(),
                0.15, 0.20, 0.15);
        level.addParticle(ParticleTypes.SONIC_BOOM,
                player.getX(), player.getY() + 1.0, player.getZ(),
                0, 0, 0);
    }

    private static void spawnGrappleRope(Level level, Player player, GhostrunnerState.State st) {
        Vec3 origin = player.position().add(0, 1.2, 0);
        Vec3 span = st.grappleTarget.subtract(origin);
        // One particle every half block, between 4 and 24. Example: 6 blocks gives 12.
        int segs = (int) Math.min(24, Math.max(4, span.length() / 0.5));
        for (int i = 1; i <= segs; i++) {
            double f = i / (double) segs;
            level.addParticle(ParticleTypes.CRIT,
                    origin.x + span.x * f,
                    origin.y + span.y * f,
                    origin.z + span.z * f,
                    0, 0, 0);
        }
    }

}
